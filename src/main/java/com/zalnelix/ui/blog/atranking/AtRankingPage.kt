/*
 * Renders a scrolling ranking page of blogs from RankingViewModel's state flow: the list rows come
 * from state.atRankingList and the rule sheet from state.ruleMap. Loading starts only when pageNo
 * equals maxAtCount, and only for a user id other than 0. For id 0, a login route is sent as a UI
 * event instead. Each row has three tap paths. Share asks BlogViewModel2 for a token, copies a
 * share text holding a link built from it, and shows a dialog whose confirm opens WeChat. A blog
 * tap primes BlogViewModel4 and BlogLookup before opening detail. An avatar tap opens either the
 * own profile or another user's page.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.ui.event.CacheCleaner.send as sendUiEvent
import com.zalnelix.R
import com.zalnelix.repository.po.showDialog as sendConversationFlag
import com.zalnelix.repository.po.dismissDialog as sendTextMessageFlag
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.common.GifImage
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.copyToClipboard
import com.zalnelix.ui.common.rememberLoadMoreState
import com.zalnelix.ui.video.BlogLookup
import com.zalnelix.utils.AppInfo
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.RankingViewModel
import app.ui.event.UiEvent
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.scaledDp
import app.message.ShareUrls

/**
 * Composable entry point for the ranking page. The default openBlogDetail builds an
 * AppRouteActions from navHostController and forwards all five fields of the param, in order, to
 * navigateToBlogDetail. Callers can pass their own handler to route blog taps elsewhere.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AtRankingPage(
    pageNo: Int,
    maxAtCount: Int,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    openBlogDetail: (BlogDetailParam) -> Unit = {
        AppRouteActions(navHostController).navigateToBlogDetail(
            it.blogId,
            it.uuid,
            it.imgIndex,
            it.shareKey,
            it.detailsType
        )
    }
) {
    // ViewModelProvider.get hands back the instance held in the provider's store for each class.
    // The four view models used here are therefore the same objects as any other screen built from
    // this provider, and their state lasts beyond this composable.
    val vm = viewModelProvider.get(RankingViewModel::class)
    // Collecting the flow as state makes every new emission recompose the page, so list rows,
    // maxAtCount and ruleMap always reflect the view model's latest value.
    val state by vm.state.collectAsState()

    val blogVm =
        viewModelProvider.get<BlogViewModel4>(BlogViewModel4::class)
    val blogDetailVm =
        viewModelProvider.get<BlogDetailsViewModel>(BlogDetailsViewModel::class)
    val atVm =
        viewModelProvider.get<BlogViewModel2>(BlogViewModel2::class)

    // The load-more state is used here only for its nested scroll connection, which is attached to
    // RefreshView below. Its load callback is empty, so reaching the list end triggers nothing
    // from this page.
    val loadMoreState = rememberLoadMoreState { }
    // Called in the composable body, not in an effect, so it runs on every composition and stores
    // the current time each time the page recomposes.
    AppInfo.setStartTime(System.currentTimeMillis())

    val context = LocalContext.current
    var noData = remember { mutableStateOf(value = false) }
    // For example, pageNo 3 with maxAtCount 3 gives true and the load below runs. Any other pair
    // gives false and nothing loads.
    val isCurrentPage = pageNo == maxAtCount

    // skipPartiallyExpanded makes the rule sheet open straight to full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered across recompositions. The rule tab sets it true and the sheet's dismiss callback
    // sets it false, which removes the sheet from composition.
    var showRule by remember { mutableStateOf(false) }

    // Rebuilt on each composition; the share callback replaces it with the copy-success dialog
    var dialogOps = UiEvent.DialogOps(
        title = "",
        content = "",
        cancelText = "",
        closeOnAction = true,
        okText = null,
        onCancel = {},
        onOk = {}
    )

    // Keyed on isCurrentPage, the effect restarts whenever that value flips. The body acts only on
    // the true side, so turning away from the page cancels nothing it started and loads nothing.
    LaunchedEffect(isCurrentPage) {
        if (isCurrentPage) {
            // Not logged in: go to the login page instead of loading the ranking
            if (UserStore.getUserId() == 0L) {
                sendUiEvent(UiEvent.PageRouterOps(NavigationItem.Login))
            } else {
                // Loads from page index 0. The callback receives the loaded list, and
                // onRankListLoaded is called only when at least one entry came back, so an empty
                // ranking skips it.
                vm.loadPage(0) { list ->
                    if (list.isNotEmpty()) {
                        vm.onRankListLoaded()
                    }
                }
                // Fills state.ruleMap, which the rule sheet reads when showRule is true.
                vm.loadRules()
            }
        }
    }

    // Status bar and navigation bar insets are applied before fillMaxSize. The scaffold's own
    // innerPadding is applied further in, on the Box inside RefreshView.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding()
            .fillMaxSize()
    ) { innerPadding ->
        Column {
            // Pull-to-refresh clears noData and reloads through loadPage(0). Unlike the first
            // load, it does not call loadRules or onRankListLoaded.
            RefreshView(
                modifier = Modifier
                    .nestedScroll(loadMoreState.nestedScrollConnection)
                    .padding(top = scaledDp(10))
                    .fillMaxHeight()
                    .fillMaxWidth(),
                onRefresh = {
                    noData.value = false
                    vm.loadPage(0) {}
                }
            ) {
                // The background is drawn inside innerPadding. The header, list and spacers all
                // sit in this box, under the refresh indicator.
                Box(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    // Item order is a top spacer, one header item, the ranked rows each followed
                    // by a spacer, and a bottom spacer. Because the header is a list item, it
                    // scrolls away with the rows.
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        item {
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                        }
                        item {
                            // The head image sets the box size. The text row and the rule tab are
                            // layered on top of it, with the row centred by contentAlignment.
                            Box(contentAlignment = Alignment.Center) {
                                Image(
                                    painter = painterResource(R.drawable.bg_at_ranking_head),
                                    contentDescription = "head bg",
                                    modifier = Modifier.fillMaxWidth()
                                )
                                // SpaceBetween pushes the text column to the start and the 200dp
                                // GIF to the end.
                                Row(
                                    modifier = Modifier
                                        .padding(dimensionResource(R.dimen.spacing_16))
                                        .fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column {
                                        Text(
                                            "艾特",
                                            style = MaterialTheme.typography.bodyLarge.copy(
                                                fontSize = 32.sp,
                                                fontWeight = FontWeight.Bold,
                                                lineHeight = 48.sp
                                            )
                                        )
                                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_8)))
                                        Text(
                                            "好友赢大奖",
                                            style = MaterialTheme.typography.bodyLarge.copy(
                                                fontSize = 24.sp,
                                                fontWeight = FontWeight.Bold,
                                                lineHeight = 36.sp
                                            )
                                        )
                                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_8)))
                                        Text(
                                            "发布原创作品,即可参与",
                                            style = MaterialTheme.typography.bodyLarge.copy(
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Bold,
                                                lineHeight = 36.sp
                                            )
                                        )
                                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                                        // The clip comes before the background, so the fill takes
                                        // the pill shape. The click handler comes after the
                                        // padding, so the whole padded pill takes taps and opens
                                        // the publish page.
                                        Row(
                                            modifier = Modifier
                                                .clip(CircleShape)
                                                .background(MaterialTheme.colorScheme.primary)
                                                .padding(horizontal = 14.dp, vertical = 6.dp)
                                                .noRippleClickable {
                                                    AppRouteActions(navHostController).navigateToPublish()
                                                },
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Text(
                                                "立即参与",
                                                style = MaterialTheme.typography.labelLarge.copy(
                                                    color = MaterialTheme.colorScheme.onPrimary,
                                                    fontSize = 16.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                        }
                                    }
                                    // Plays an asset GIF with an empty content description at a
                                    // fixed 200dp square.
                                    GifImage(
                                        "gif/at_ranking_illustration.gif",
                                        "",
                                        Modifier.size(200.dp)
                                    )
                                }
                                // Aligned to the top end of the banner and 40dp down. Only the
                                // start corners are rounded, so the tab sits flush against the
                                // right edge. A tap sets showRule, which shows the rule sheet.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(top = 40.dp)
                                        .clip(
                                            RoundedCornerShape(
                                                topStart = 6.dp,
                                                topEnd = 0.dp,
                                                bottomEnd = 0.dp,
                                                bottomStart = 6.dp
                                            )
                                        )
                                        .background(Color(0xFFFF9050))
                                        .noRippleClickable { showRule = true },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The embedded newline stacks the two characters vertically.
                                    // The 13sp line height keeps the tab narrow and short.
                                    Text(
                                        "规\n则",
                                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp),
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold,
                                        lineHeight = 13.sp
                                    )
                                }
                            }
                            // Part of the same header item as the banner, so the top bar scrolls
                            // with the list. Its callback pops back through a new AppRouteActions.
                            AtRankingTopBar {
                                AppRouteActions(navHostController).navigateBack()
                            }
                            // The menu's callback opens the AtRankingHistory route.
                            RankingMenu { AppRouteActions(navHostController).navigate(NavigationItem.AtRankingHistory) }
                        }
                        // Each row gets its index and the shared state.maxCount. On a blog tap,
                        // blogVm and BlogLookup are given the blog before openBlogDetail runs. The
                        // detail param carries the blog's id and the BlogList type; its share key,
                        // uuid and index are 0 or empty.
                        itemsIndexed(state.atRankingList) { index, item ->
                            RankingItem(
                                item,
                                index,
                                state.maxAtCount,
                                share = {
                                    vm.setBlog(item)
                                    atVm.atOutUser(item.id) { token ->
                                        val url = "${item.nickname} 分享了「${item.title}」 - " +
                                                "[艾特，让生活更美好]${ShareUrls.buildAtRankUrl(token)} " +
                                                "［复制这段文字来艾特帮我助力］"

                                        // The whole share text, not just the link, goes to the
                                        // clipboard, and this happens before the dialog is shown.
                                        copyToClipboard(context, url)

                                        // dialogOps is a captured local. onCancel and onOk
                                        // read it when they are invoked, so they pass this same
                                        // new object to sendTextMessageFlag (dismissDialog). Only confirm goes on
                                        // to launch WeChat.
                                        dialogOps =
                                            UiEvent.DialogOps(
                                                title = "口令复制成功",
                                                content = "快去分享给微信好友吧~",
                                                cancelText = "",
                                                closeOnAction = true,
                                                okText = "确定",
                                                onCancel = {
                                                    sendTextMessageFlag(dialogOps)
                                                },
                                                onOk = {
                                                    sendTextMessageFlag(dialogOps)
                                                    WeChatSdkManager.launchWeChat(context)
                                                }
                                            )

                                        // Shows the copy-success dialog. This is reached only
                                        // inside the atOutUser callback, so no dialog appears
                                        // unless a token came back.
                                        sendConversationFlag(dialogOps)
                                    }
                                },
                                detail = { blog ->
                                    blogVm.setCurrentBlog(blog)
                                    BlogLookup.setBlog(blog)

                                    openBlogDetail(
                                        BlogDetailParam(
                                            blog.id,
                                            "",
                                            0,
                                            "",
                                            BlogDetailsType.BlogList
                                        )
                                    )
                                },
                                personal = { blog ->
                                    if (blog.userId != UserStore.getUser().id) {
                                        // Another user's page is opened with the id, avatar and
                                        // nickname from the blog row itself. No user lookup
                                        // happens first.
                                        AppRouteActions(navHostController).navigateToOtherPage(
                                            OtherPageParam(
                                                blog.userId,
                                                blog.avatar,
                                                blog.nickname
                                            )
                                        )
                                    } else {
                                        // The signed-in user's own blog goes to the own profile
                                        // route instead of the other-user page.
                                        AppRouteActions(navHostController).navigateTo(NavigationItem.NewProfilePage)
                                    }
                                }
                            )
                            // A fixed gap follows every ranked row, including the last one, before
                            // the bottom spacer.
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                        }
                        item {
                            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                        }
                    }
                }
            }
        }
        // Drawn inside the scaffold content after the Column, so the sheet is layered above the
        // list while showRule is true.
        if (showRule) {
            // Each ruleMap entry becomes a string key mapped to a one-element list of the value's
            // string form. For example, an entry 1 → "text" becomes "1" → ["text"]. Duplicate
            // string keys keep the last one. The trailing lambda clears showRule on dismiss.
            AtRankingRulePop(sheetState, state.ruleMap.entries.associate { (k, v) -> k.toString() to listOf(v.toString()) }) {
                showRule = false
            }
        }
    }
}
