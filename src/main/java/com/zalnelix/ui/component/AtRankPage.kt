/*
 * Renders a ranked list of users, each shown with an "@" count, in the order that the AtState flow
 * of BlogViewModel2 holds them. AtRankPage collects that state, triggers the first loadAtUsers
 * call once, and hands the same State object down so that children read the latest values at
 * composition or click time. The first three entries go to RankItemMedalLayout, drawn over a
 * background image under a transparent top bar. The LazyColumn built by populateRankList shows the
 * remaining entries as RankItem rows, followed by a footer that requests more through
 * onRefreshRequested. Tapping an avatar opens the signed-in user's own page or another user's
 * page, depending on whether the ids match.
 */
package com.zalnelix.ui.component

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.darkNavigationBarEffect
import com.zalnelix.ui.common.listFootView
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.BlogViewModel2
import entity.LetterContentDefaults
import theme.textPrimary
import theme.titleBarColor
import app.state.AtState
import app.util.toDesignWidthDp as toDp

@Composable
fun AtRankPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
) {
    // The ViewModel comes from the provider passed in, so this page uses whatever BlogViewModel2
    // instance that provider holds. currentBlog must already be set there before the page opens,
    // because the first load reads its id.
    val viewModel: BlogViewModel2 = viewModelProvider[BlogViewModel2::class]
    // This is passed down as State rather than as its value, so children read state.value lazily,
    // including inside click lambdas, and see updates without needing new parameters.
    val state: State<AtState> = viewModel.state.collectAsState()
    val listState = rememberLazyListState()
    val activity = LocalActivity.current

    DisposableEffect(Unit) {
        onDispose {  }
    }

    // Keyed on Unit, so it runs once when the page enters composition and not on recomposition;
    // later loads come only from the list footer.
    LaunchedEffect(Unit) {
        viewModel.loadAtUsers(state.value.currentBlog.id)
    }
    Scaffold(modifier = Modifier) { padding ->
        AtRankPageContent(listState, state, navHostController, viewModel, padding)
    }
}

@Composable
private fun AtRankPageContent(
    listState: LazyListState,
    state: State<AtState>,
    navHostController: AppRouteActions,
    viewModel: BlogViewModel2,
    padding: PaddingValues,
) {
    darkNavigationBarEffect(isDark = isSystemInDarkTheme())
    Column(modifier = Modifier.fillMaxSize()) {
        // Children of this Box stack in order: the background image first, then the medal podium,
        // then the top bar, which is drawn last so it stays on top.
        Box {
            Image(
                painter = painterResource(id = R.drawable.img_rank_bg),
                contentDescription = "bg",
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                contentScale = ContentScale.FillWidth,
            )
            Column {
                // toList takes a snapshot copy of the rank list for the medal layout, which reads
                // indices 0 to 2 from it.
                val atRankList = state.value.atRankList.toList()

                // This profile check must stay in step with the one in populateRankList. An item
                // whose id equals the stored user's id goes to the user's own page; any other item
                // goes to the other-user page with its id, avatar and nickname.
                RankItemMedalLayout(
                    atRankList = atRankList,
                    goProfile = { item ->
                        if (item.id == UserStore.getUserInfo().id) {
                            AppRouteActions(navHostController).navigateToMine()
                        } else {
                            AppRouteActions(navHostController).navigateToOther(
                                OtherPageParam(
                                    id = item.id,
                                    avatar = item.avatar,
                                    name = item.nickname,
                                )
                            )
                        }
                    },
                )
            }

            val topBarTitle = "艾特榜单"
            val topBarBackground = titleBarColor
            commonTopBar(
                title = topBarTitle,
                backgroundColor = topBarBackground,
                iconColor = topBarBackground,
                onBack = {
                    AppRouteActions(navHostController).navigateBack()
                },
                showDivider = false,
                transparent = true,
            )
        }

        // The list fills the space below the header Box. Its rows and footer come from
        // populateRankList, which receives this LazyListScope explicitly.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
        ) {
            populateRankList(state, navHostController, viewModel, this)
        }
    }
}

/**
 * Draws one ranked row: a grey rank badge, the avatar and nickname in a weighted middle part, and
 * the formatted "@" count at the right end. rank is the zero-based list index, so the badge shows
 * rank + 1; for example, index 3 is shown as "4".
 */
@Composable
fun RankItem(
    rank: Int,
    flag: Int,
    item: LetterContentDefaults,
    goProfile: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 10.dp,
                end = 16.dp,
                bottom = 10.dp,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(id = R.color.gray_f5)),
            ) {
                Text(
                    text = (rank + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    color = colorResource(id = R.color.gray_99),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(modifier = Modifier.width(20.dp))
            // weight(1f) lets this middle part take all the leftover width, which pushes the count
            // text to the end of the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RankAvatar(item.avatar, size = 40, onClick = goProfile)
                Spacer(modifier = Modifier.width(20.dp))
                Text(
                    text = item.nickname,
                    color = textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // atCount passes through DisplayFormatter.formatCount here, while the medal layout
            // prints atTimes unformatted.
            Text(
                text = "@" + DisplayFormatter.formatCount(item.atCount) + "次",
                modifier = Modifier,
                fontSize = 16.sp,
                style = MaterialTheme.typography.bodySmall.copy(color = colorResource(id = R.color.gray_99)),
            )
        }
        if (flag < 0) {
            Text(text = "")
        }
    }
}

/**
 * Draws one podium slot for a top-three user, or nothing at all when item is null, as when the
 * list has fewer than three entries. The width argument is used as the podium's height, so a
 * larger value gives a taller block: 150dp for first place and 130dp for second and third.
 */
@Composable
fun RowScope.RankItemMadel(
    item: LetterContentDefaults?,
    width: Dp,
    icon: Painter,
    goProfile: (LetterContentDefaults) -> Unit,
) {
    // The gradient fades from white at the top to fully transparent at the bottom of the podium.
    val brush = Brush.verticalGradient(
        colors = listOf(
            Color.White,
            Color(0xFFD6F0F5).copy(alpha = 0f),
        ),
    )
    item?.let {
        // weight(1f) gives each slot present an equal share of the Row width left after the 8dp
        // spacers.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            // The 24dp top padding starts the podium below the top of the slot, so the 48dp avatar
            // in the Column drawn afterward overlaps its upper edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
            ) {
                // Podium block behind the avatar; its height sets the medal's rank level
                Box(
                    modifier = Modifier
                        .height(width)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                        .background(brush),
                ) {}
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                RankAvatar(it.avatar, size = 48, onClick = { goProfile(it) })
                Spacer(Modifier.height(8.dp))
                Image(
                    painter = icon,
                    contentDescription = "App Icon",
                    modifier = Modifier
                        .size(38.dp, 30.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = it.nickname,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                Spacer(Modifier.height(8.dp))
                // atTimes is appended as is, with no count formatting.
                Text(
                    text = "@" + it.atTimes + "次",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = Color.Black.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Places the top three from left to right as second, first and third, so that first place sits in
 * the middle on the tallest podium. getOrNull keeps short lists from throwing; with two entries,
 * for example, the third slot stays empty. The 104dp top padding moves the podium below the area
 * where the top bar is drawn over it.
 */
@Composable
fun RankItemMedalLayout(
    atRankList: List<LetterContentDefaults>,
    goProfile: (LetterContentDefaults) -> Unit,
) {
    Row(
        modifier = Modifier.padding(start = 16.dp, top = 104.dp, end = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RankItemMadel(
            item = atRankList.getOrNull(1),
            width = 130.dp,
            icon = painterResource(R.drawable.ic_rank_top2),
            goProfile = { item ->
                onRankTop2Click(
                    goProfile,
                    item,
                )
            },
        )
        Spacer(modifier = Modifier.width(8.dp))
        RankItemMadel(
            item = atRankList.getOrNull(0),
            width = 150.dp,
            icon = painterResource(R.drawable.ic_rank_top1),
            goProfile = { item ->
                onRankTop1Click(
                    goProfile,
                    item,
                )
            },
        )
        Spacer(modifier = Modifier.width(8.dp))
        RankItemMadel(
            item = atRankList.getOrNull(2),
            width = 130.dp,
            icon = painterResource(R.drawable.ic_rank_top3),
            goProfile = { item ->
                onRankTop3Click(
                    goProfile,
                    item,
                )
            },
        )
    }
}

/**
 * Adds one lazy item for each list entry, but entries 0 to 2 emit no content. This keeps index
 * equal to the list position, so rank numbers come straight from it. A footer item always follows
 * the entries.
 */
private fun populateRankList(
    state: State<AtState>,
    navHostController: AppRouteActions,
    viewModel: BlogViewModel2,
    scope: LazyListScope,
) {
    val atRankList = state.value.atRankList
    scope.itemsIndexed(atRankList) { index, targetItem ->
        // The first three entries are shown in the medal layout above the list
        if (index > 2) {
            RankItem(
                rank = index,
                flag = state.value.flag,
                item = targetItem,
                goProfile = {
                    if (targetItem.id == UserStore.getUserInfo().id) {
                        AppRouteActions(navHostController).navigateToMine()
                    } else {
                        AppRouteActions(navHostController).navigateToOther(
                            OtherPageParam(
                                id = targetItem.id,
                                avatar = targetItem.avatar,
                                name = targetItem.nickname,
                            )
                        )
                    }
                },
            )
            // A spacer one design-width unit tall separates the rows, and none follows the last
            // entry. With a list of 5, indices 3 and 4 are drawn, and only index 3 gets a spacer.
            if (index != state.value.atRankList.size - 1) {
                Spacer(modifier = Modifier.height(1.toDp()))
            }
        }
    }
    // The footer is appended even for an empty list and shows the load-more or page status taken
    // from isLoadMore and result.
    scope.item {
        val isLoadMore = state.value.isLoadMore
        val pageStatus = state.value.result
        listFootView(
            isLoadMore = isLoadMore,
            pageStatus = pageStatus,
            onLoadMore = { onRefreshRequested(state, viewModel) },
        )
    }
}

/**
 * Calls loadAtUsers with the same blog id as the first load; what gets fetched next is decided by
 * the ViewModel.
 */
private fun onRefreshRequested(state: State<AtState>, viewModel: BlogViewModel2) {
    val lastItem = state.value.atRankList.lastOrNull()
    viewModel.loadAtUsers(state.value.currentBlog.id)
}

/**
 * Each of the three medal click hooks only forwards the tapped item to goProfile, so every slot
 * navigates through the same own-page or other-page check.
 */
private fun onRankTop2Click(goProfile: (LetterContentDefaults) -> Unit, item: LetterContentDefaults) {
    goProfile(item)
}

private fun onRankTop1Click(goProfile: (LetterContentDefaults) -> Unit, item: LetterContentDefaults) {
    goProfile(item)
}

private fun onRankTop3Click(goProfile: (LetterContentDefaults) -> Unit, item: LetterContentDefaults) {
    goProfile(item)
}
