/*
 * Builds the search screen. The top field writes each keystroke into SearchViewModel and asks it
 * for suggestions. While the keyword is non-empty and suggestions exist, a suggestion list
 * replaces the body. Otherwise the body shows history chips, a ranking banner and a three-column
 * ranking grid. Submitting, tapping a suggestion or tapping a history chip each set the keyword,
 * start the blog search in BlogViewModel4 and the video and user searches in SearchViewModel, then
 * go to the search result route, while the ranking list and the history load once when the page
 * enters composition.
 */
package com.zalnelix.ui.discovery

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import com.zalnelix.BitApplication
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.DarkNavigationBarEffect as darkNavigationBarEffect
import com.zalnelix.ui.common.StatusBarHeight.getStatusBarHeight
import com.zalnelix.ui.common.CachedImage as showCachedImage
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.video.CurrentBlogHolder
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel
import app.dto.resp.Blog
import app.util.clickableWithoutRipple as clickableNoRipple
import app.util.scaledDp
import app.util.scaledSp
import app.geo.SearchHistoryEntity as ImageItem
import logging.LogTag
import logging.Logger
import app.state.SearchType
import app.state.SearchUiState
import theme.textColor as CardTextColor
import app.ui.theme.ExtendedTheme

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SearchPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedVisibilityScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit = { AppRouteActions(navHostController).navigateBack() }
) {
    // Instances come from the provider passed in, so any other screen that reads the same provider
    // sees the same SearchViewModel and BlogViewModel4 state.
    val searchViewModel = viewModelProvider[SearchViewModel::class]
    // Each uiState emission recomposes the page, and performSearch's default argument reads
    // searchState only at the moment it is called.
    val searchState by searchViewModel.uiState.collectAsState()
    val blogViewModel = viewModelProvider[BlogViewModel4::class]
    // Set true by the history section's delete-all callback; every dialog button and dismissal set
    // it back to false.
    var deleteAllVisible by remember { mutableStateOf(false) }
    val blogDetailsViewModel = viewModelProvider[BlogDetailsViewModel::class]
    val activity = LocalActivity.current as ComponentActivity
    // Passed to every history load, save, delete and clear call on SearchViewModel.
    val app: BitApplication = getApplicationInstance()

    // Starts the blog, video and user searches for the current keyword and opens the result page
    fun performSearch(keyword: String = searchState.keyword) {
        // Only the empty string is rejected, and then nothing is searched and no navigation
        // happens; a keyword of spaces still passes, while the callers' history saving checks
        // isNotBlank.
        if (keyword.length > 0) {
            // A new search: the pages and loading flags of the last one are reset, the word kept.
            searchViewModel.clearKeyword()
            searchViewModel.setKeyword(keyword)
            // The callback runs once blog results arrive: cover images are prefetched first, then
            // openFirstBlog receives the same list and BlogViewModel4.
            blogViewModel.searchBlogs(keyword) { items ->
                ImageUploadUtils.prefetchImages(items)
                searchViewModel.openFirstBlog(items, blogViewModel)
            }
            // Video and user searches start right away and run alongside the blog search instead
            // of waiting for its callback.
            searchViewModel.searchVideos(keyword)
            searchViewModel.searchUsers(keyword)
            val routerAction = AppRouteActions(navHostController)
            // Navigation happens as soon as the three searches are started, so the result page
            // opens before any results exist.
            routerAction.navigator().navigate(NavigationItem.SearchResult, false)
        }
    }

    // The Unit key runs this block once each time the page enters composition, not on
    // recomposition; ranking covers are prefetched as soon as the list loads.
    LaunchedEffect(Unit) {
        searchViewModel.loadRankingList { items ->
            ImageUploadUtils.prefetchImages(items)
        }
        searchViewModel.loadHistory(app)
    }

    // The top padding takes the status bar height as a raw number of dp, so the search field sits
    // below the status bar.
    Scaffold(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(
                top = getStatusBarHeight().dp
            ),
        topBar = {
            SearchField(
                navHostController,
                searchState.keyword,
                stringResource(R.string.home_search_hint),
                { s ->
                    searchViewModel.setKeyword(s)
                    // Every edit refreshes the suggestions, and a non-empty guessList then swaps
                    // the body to SearchGuessBox.
                    searchViewModel.searchSuggestions(s)
                },
                {
                    // On submit, history is saved before the search starts and only for a
                    // non-blank keyword.
                    if (searchState.keyword.isNotBlank()) {
                        searchViewModel.saveHistory(app)
                    }
                    performSearch()
                },
                { onBack() }
            )
        }
    ) { contentPadding ->
        darkNavigationBarEffect(isSystemInDarkTheme())
        // For example, keyword "cat" with two suggestions shows the suggestion list; clearing the
        // field to "" brings back history and ranking even if guessList still holds old entries.
        if (searchState.keyword != "" && searchState.guessList.isNotEmpty()) {
            // SearchGuessBox relies on this check: it splits on the keyword, which is never empty
            // here.
            SearchGuessBox(
                searchState,
                Modifier.padding(contentPadding)
            ) { query ->
                searchViewModel.setKeyword(query)
                searchViewModel.setSearchType(SearchType.Search)
                // The query is passed explicitly because searchState in this composition may still
                // hold the old keyword right after setKeyword.
                performSearch(query)
                if (query.isNotBlank()) {
                    // Unlike the submit path, history is saved here after the search has started.
                    searchViewModel.saveHistory(app)
                }
            }
        } else {
            Column(
                modifier = Modifier
                    .padding(contentPadding)
                    .safeDrawingPadding()
            ) {
                // With no history, the whole history block, header included, is left out.
                if (searchState.historyList.isNotEmpty()) {
                    SearchHistory(
                        searchState.historyList,
                        { itemId -> searchViewModel.deleteHistory(itemId, app) },
                        { deleteAllVisible = true },
                        { item ->
                            searchViewModel.clearKeyword()
                            searchViewModel.setKeyword(item.content)
                            searchViewModel.setSearchType(SearchType.Search)
                            blogViewModel.setSearchKeyword(item.content)
                            blogViewModel.searchBlogs(item.content) { items ->
                                ImageUploadUtils.prefetchImages(items)
                                searchViewModel.openFirstBlog(items, blogViewModel)
                            }
                            searchViewModel.searchVideos(item.content)
                            searchViewModel.searchUsers(item.content)
                            val routerAction = AppRouteActions(navHostController)
                            // The result route opens right away, in the same way as performSearch.
                            routerAction.navigator().navigate(NavigationItem.SearchResult, false)
                        }
                    )
                }
                Spacer(modifier = Modifier.height(60.dp))
                // Tapping the banner goes straight to the ranking route through navHostController,
                // without building an AppRouteActions.
                Image(
                    painter = painterResource(R.drawable.at_ranking_img),
                    contentDescription = "Aite Image",
                    modifier = Modifier
                        .width(100.dp)
                        .height(23.dp)
                        .padding(start = 19.dp)
                        .clickableNoRipple { navHostController.navigate(NavigationItem.AtRankingRoute) }
                )

                // Three fixed columns; fillMaxSize makes the grid take the height left in the
                // Column below the history and banner.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Cells are addressed by index, so each one reads rankingList at its position
                    // in the current state.
                    items(searchState.rankingList.size) {
                        val blog = searchState.rankingList[it]
                        GridItem(
                            sharedTransitionScope,
                            animatedContentScope,
                            blog
                        ) {
                            // The tapped blog is stored in CurrentBlogHolder before navigating,
                            // and navigateToBlogDetails gets 0L and empty strings instead of the
                            // blog's own identifiers.
                            CurrentBlogHolder.setBlog(blog)
                            val routerAction = AppRouteActions(navHostController)
                            routerAction.navigateToBlogDetails(0L, "", uuid = "")
                            Logger.log(
                                LogTag.Blog,
                                "博文类型item.kind:${blog.kind},博文类型item.content:${blog.content}"
                            )
                        }
                    }
                }
            }
        }
        // The dialog sits over either body; only the left button clears history, and all three
        // exits close it.
        if (deleteAllVisible) {
            ConfirmDialog(
                "删除全部搜索历史？",
                lcButtonText = "删除",
                lcButtonColor = Color.Unspecified,
                lcButtonCallback = {
                    searchViewModel.clearHistory(app)
                    deleteAllVisible = false
                },
                rcButtonCallback = { deleteAllVisible = false },
                onDismissResponse = { deleteAllVisible = false }
            )
        }
    }
}

/**
 * Draws one 160 dp ranking card: blogs of kind 1 or lower show their text on black, and all others
 * show a cropped cover image.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun GridItem(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedVisibilityScope,
    dto: Blog,
    onClick: () -> Unit
) {
    val kind = dto.kind
    // Shared element key by blog kind; the returned state is not used
    sharedTransitionScope.rememberSharedContentState(
        key = when (kind) {
            // For example, a blog with id 42 and kind 3 gets the key "image-42-0", while id 42 and
            // kind 5 gets "video-42"; any other kind uses Unit as the key.
            2, 3 -> "image-${dto.id}-0"
            4, 5 -> "video-${dto.id}"
            else -> Unit
        }
    )
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple { onClick() },
        shape = RoundedCornerShape(8.dp)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The text layout covers kinds 0 and 1, and any value below them; every kind above 1
            // shows the cover, including kinds without an image or video key.
            if (dto.kind <= 1) {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(160.dp)
                        .background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    // Long content is cut to eight lines with an ellipsis inside the fixed 160 dp
                    // box.
                    Text(
                        text = dto.content,
                        modifier = Modifier.padding(horizontal = 10.scaledDp),
                        color = CardTextColor,
                        fontSize = 14.scaledSp,
                        lineHeight = 25.scaledSp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 8
                    )
                }
            } else {
                // The red background fills the card area behind the cover image.
                showCachedImage(
                    imageUrl = dto.cover,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .fillMaxWidth()
                        .height(160.dp)
                        .background(Color.Red),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Draws one rounded history chip; tapping the text chooses it, and in edit mode a close icon hands
 * the chip's content string to deleteFn.
 */
@Composable
fun HistoryChip(
    content: String,
    isExpanded: Boolean = false,
    deleteFn: (String) -> Unit,
    onClick: () -> Unit = {}
) {
    Surface(
        modifier = Modifier,
        shape = CircleShape
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the text responds to taps, so the padding around it and the close icon never
            // trigger onClick.
            Text(
                text = content,
                modifier = Modifier.clickableNoRipple { onClick() },
                style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp)
            )
            if (isExpanded) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "",
                    modifier = Modifier
                        .clickableNoRipple { deleteFn(content) }
                        .size(14.dp)
                )
            }
        }
    }
}

/**
 * Lists keyword suggestions, each row showing a search icon and the suggestion with every match of
 * the keyword colored; tapping a row passes the full suggestion text to chooseItem.
 */
@Composable
fun SearchGuessBox(
    state: SearchUiState,
    modifier: Modifier,
    chooseItem: (String) -> Unit
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 30.scaledDp)
            .background(MaterialTheme.colorScheme.background),
    ) {
        items(state.guessList.size) {
            val item = state.guessList[it]
            // Highlights every occurrence of the keyword inside the suggestion
            val annotatedString = buildAnnotatedString {
                // For example, suggestion "cat food cat" with keyword "cat" splits into "", " food
                // ", "", giving plain "", orange "cat", plain " food ", orange "cat", plain "".
                // The match is case-sensitive.
                val contents = item.split(state.keyword)
                for (i in contents.indices) {
                    // The keyword is put back before every piece except the first, which rebuilds
                    // the original text with the matches styled.
                    if (i > 0) {
                        withStyle(
                            style = MaterialTheme.typography.bodyMedium.toSpanStyle()
                                .copy(color = Color(0xFFFF5733))
                        ) {
                            append(state.keyword)
                        }
                    }
                    withStyle(
                        style = MaterialTheme.typography.bodyMedium.toSpanStyle()
                            .copy(color = MaterialTheme.typography.bodySmall.color)
                    ) {
                        append(contents[i])
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.scaledDp)
                    .clickableNoRipple { chooseItem.invoke(item) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                showSvgIcon(
                    "svg/search.svg",
                    "",
                    Modifier.size(40.scaledDp),
                    ExtendedTheme.colors.icon
                )

                Spacer(
                    modifier = Modifier
                        .width(30.scaledDp)
                )

                BasicText(
                    text = annotatedString
                )
            }
        }
    }
}

/**
 * Shows the history header and chips. The trash icon enters edit mode, which adds close icons to
 * the chips and swaps the icon for the "delete all" and "done" actions. A measured height decides
 * whether an expand/collapse toggle appears for long lists.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchHistory(
    historyList: List<ImageItem>,
    deleteItem: (String) -> Unit,
    clearAllHistory: () -> Unit = {},
    chooseItem: (ImageItem) -> Unit
) {
    // isDeleting and showDeleteIcon start at false and true and always flip together, so they stay
    // opposite: edit mode means chips show close icons and the trash icon is hidden.
    val isDeleting = remember { mutableStateOf(false) }
    val deleteIcon = remember { mutableStateOf("svg/delete_search.svg") }
    var isExpanded by remember { mutableStateOf(false) }
    var showDeleteIcon by remember { mutableStateOf(true) }

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = if (showDeleteIcon) 10.dp else 5.dp)
                .padding(horizontal = 16.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "历史记录",
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
            )

            if (showDeleteIcon) {
                showSvgIcon(
                    deleteIcon.value,
                    "",
                    Modifier
                        .height(16.dp)
                        .width(16.dp)
                        .clickableNoRipple {
                            // Entering edit mode: close icons appear on chips and the header
                            // switches to the text actions.
                            isDeleting.value = !isDeleting.value
                            showDeleteIcon = false
                        },
                    ExtendedTheme.colors.icon
                )
            } else {
                Row {
                    Text(
                        text = "全部删除",
                        modifier = Modifier.clickableNoRipple { clearAllHistory() },
                        color = MaterialTheme.colorScheme.scrim,
                        fontSize = 12.sp
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "完成",
                        modifier = Modifier.clickableNoRipple {
                            // Leaving edit mode reverses both flags set by the trash icon.
                            showDeleteIcon = true
                            isDeleting.value = !isDeleting.value
                        },
                        style = MaterialTheme.typography.bodySmall.copy()
                    )
                }
            }
        }

        Box(modifier = Modifier.fillMaxWidth()) {
            // Written during measurement, not composition, so the overflow check below follows the
            // real laid-out height.
            var flowRowHeight by remember { mutableStateOf(0.dp) }
            Layout(
                content = {
                    val flowRowModifier = Modifier
                        .fillMaxWidth()
                        .fillMaxWidth()
                    FlowRow(
                        modifier = (if (!isExpanded) flowRowModifier.heightIn(80.scaledDp, 231.scaledDp) else flowRowModifier)
                            .padding(horizontal = 10.dp)
                    ) {
                        // map is used only to emit one chip Row per history entry; its result is
                        // discarded.
                        historyList.map { item ->
                            Row(modifier = Modifier.padding(bottom = 8.dp)) {
                                HistoryChip(item.content, isDeleting.value, deleteItem) {
                                    chooseItem(item)
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                        }
                    }
                },
                // Records the measured height of the history rows to decide whether the expand icon is shown
                measurePolicy = remember {
                    MeasurePolicy { measurables, constraints ->
                        val placeable = measurables.first().measure(constraints)
                        flowRowHeight = placeable.height.toDp()
                        // The layout reports the full available width and the FlowRow's own
                        // height, then places it at the top-left corner.
                        layout(constraints.maxWidth, placeable.height) {
                            placeable.place(0, 0)
                        }
                    }
                }
            )

            // The threshold is 180 scaled dp, which lies inside the collapsed range of 80 to 231.
            val maxCollapsedHeight = 60.scaledDp * 3
            // For example, rows measuring 200 scaled dp exceed 180 and show the toggle, while rows
            // at 150 do not; derivedStateOf notifies readers only when this true/false result
            // changes.
            val isOverflowing by remember { derivedStateOf { flowRowHeight > maxCollapsedHeight } }
            if (isOverflowing) {
                // The icon shows expand while collapsed and retract while expanded. It is pulled
                // 40 left and 18 up from the bottom-right corner, and tapping it removes or
                // restores the height cap.
                showSvgIcon(
                    if (!isExpanded) "svg/expand_icon.svg" else "svg/retract_icon.svg",
                    "",
                    Modifier
                        .width(40.dp)
                        .height(25.dp)
                        .offset((-40).scaledDp, (-18).scaledDp)
                        .align(Alignment.BottomEnd)
                        .clickableNoRipple { isExpanded = !isExpanded },
                    Color.Transparent
                )
            }
        }
    }
}
