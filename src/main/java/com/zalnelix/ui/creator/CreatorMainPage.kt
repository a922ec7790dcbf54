/*
 * Builds the creator center screen in Jetpack Compose: a pull-to-refresh list with a header
 * (background image, back bar, creator profile and summary card), one card per loaded work, and a
 * footer that shows paging state. CreatorMainPage reads CreatorViewModel and MessageListViewModel
 * state from the supplied ViewModelProvider, refreshes everything once on entry, and asks for
 * further pages when the last list item scrolls into view. Pages hold 20 works, and the createTime
 * of the last loaded work is the cursor for the next page. CreatorUserInfo, RewordCardItem,
 * CreatorWorkItem and CreatorWorkOperation hold no state of their own and draw only the data and
 * callbacks passed to them. A MutableState flag, blogMoreShow, is shared with the per-item content
 * and decides whether a bottom sheet for state.currentBlog is shown.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.po.ConversationPo as ConversationInfo
import com.zalnelix.router.AppRouteActions as AppNavigator
import com.zalnelix.ui.blog.CreationBlogMorePop as BlogMoreSheet
import com.zalnelix.ui.component.Avatar
import com.zalnelix.ui.common.WeLoadMore
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.debouncedClickable as throttleClick
import com.zalnelix.ui.component.BackButton
import com.zalnelix.ui.component.MediaItem as BlogCover
import com.zalnelix.ui.component.MediaItemSvg as BlogTypeIcon
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.DisplayFormatter as NumberUtils
import com.zalnelix.viewModel.MessageListViewModel
import app.util.scaledDp as adaptDp
import app.util.scaledSp as adaptSp
import app.util.formatCents
import app.util.clickableWithoutRipple as noRippleClick
import app.dto.resp.CreatorInfo
import app.dto.resp.CreationBlog as CreatorWork
import theme.AppTheme
import theme.lineColor as DividerColor
import theme.IconGray as GrayColor
import theme.lightColor as LightColor
import types.CreatorLevel
import com.zalnelix.ui.common.LoadMoreState
import app.message.Visibility as VisibleType
import widget.TintedIcon as VectorIcon

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun CreatorMainPage(
    navController: AppNavigator,
    viewModelProvider: ViewModelProvider,
) {
    // CreatorViewModel comes from the supplied provider. The same provider goes to BlogMoreSheet,
    // so the sheet can reach the same store. The conversation list comes from the same provider.
    val viewModel = viewModelProvider[CreatorViewModel::class]
    // The State object is kept as well as the delegated value. LoadMoreCollector and
    // ItemsIndexedContent receive it and can read the current value when they run, not a copy
    // taken at composition.
    val stateDelegate = viewModel.state.collectAsState()
    val state by stateDelegate
    val chatViewModel = viewModelProvider[MessageListViewModel::class]
    val chatState by chatViewModel.state.collectAsState()
    // Remembered across recompositions so scroll position survives state updates; the load-more
    // effect below observes its layout info.
    val listState = rememberLazyListState()

    // Order matters: reset runs before the busy flag is raised, and the first blog page is
    // requested with cursor 0L. Only the blog page callback clears the busy flag, so it stays
    // raised until that page finishes, whenever loadCreatorInfo and refreshRoomList complete.
    val onRefresh: () -> Unit = {
        viewModel.reset()
        viewModel.setBusy(true)
        viewModel.loadCreatorInfo()
        viewModel.loadBlogPage(20, 0L) { viewModel.setBusy(false) }
        chatViewModel.refreshRoomList()
    }

    // Reading state inside the lambda goes through the delegate, so it sees the list as of the
    // call. If the last loaded work has createTime T, the request is loadBlogPage(20, T). With an
    // empty list the cursor falls back to 0L, the same cursor the first page uses.
    val onLoadMore: () -> Unit = {
        viewModel.setLoading(true)
        val lastWork = state.creationBlogList.lastOrNull()
        viewModel.loadBlogPage(20, lastWork?.createTime ?: 0L) { viewModel.setLoading(false) }
    }

    // Passing state.isRefreshing keeps the indicator visible for as long as the view model reports
    // a refresh; onRefresh runs when the user pulls past the threshold and releases.
    val pullRefreshState = rememberPullRefreshState(state.isRefreshing, onRefresh)

    // Held as a MutableState object rather than only a delegated var, so the same object can be
    // handed to ItemsIndexedContent; showBottomSheetState below reads and writes this same state.
    val blogMoreShow = remember {
        mutableStateOf(false)
    }
    var showBottomSheetState by blogMoreShow

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition, so the initial load is not repeated as state changes.
    LaunchedEffect(Unit) {
        onRefresh()
    }

    // Loads the next page once the last item becomes visible.
    LaunchedEffect(
        listState,
        state.hasMore,
        state.isRefreshing,
        state.isLoadingMore,
    ) {
        // snapshotFlow emits only when this boolean changes. The footer item counts toward
        // totalItemsCount, so with 5 works there are 7 items (header, 5 works, footer) and the
        // value turns true once index 6 is visible. The effect restarts whenever hasMore,
        // isRefreshing or isLoadingMore change, so a fresh collector starts with current flags.
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            visibleItems.isNotEmpty() && visibleItems.last().index == layoutInfo.totalItemsCount - 1
        }.collect(LoadMoreCollector(onLoadMore, stateDelegate))
    }

    // The pullRefresh modifier sits on the Box that wraps the list, so drag gestures on the list
    // drive pullRefreshState.
    Scaffold { innerPadding ->
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .background(MaterialTheme.colorScheme.background)
                .pullRefresh(pullRefreshState),
        ) {
            // Item order is fixed: one header item, then one item per work, then one footer item.
            // The load-more check relies on the footer being last.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
            ) {
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // Fixed at 260dp and stretched with FillBounds, ignoring the image's
                        // aspect ratio. The Column after it is drawn over the image inside the
                        // same Box.
                        Image(
                            painter = painterResource(id = R.mipmap.creator_bg),
                            contentDescription = null,
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(260.dp),
                            contentScale = ContentScale.FillBounds,
                        )
                        // statusBarsPadding moves the bar and profile below the status bar while
                        // the background image still extends behind it.
                        Column(modifier = Modifier.statusBarsPadding()) {
                            Box(
                                modifier = Modifier
                                    .height(44.dp)
                                    .fillMaxWidth()
                                    .background(Color.Transparent)
                                    .padding(horizontal = 0.dp, vertical = 0.dp),
                            ) {
                                // The title fills the full width and is centered, so it stays
                                // centered on the bar whatever the back button's width; the button
                                // is drawn first and the title over it.
                                BackButton(Modifier.align(Alignment.CenterStart), Color.Black) {
                                    AppNavigator(navController).navigateBack()
                                }
                                Text(
                                    text = "创作者中心",
                                    modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                                    textAlign = TextAlign.Center,
                                    style =
                                    MaterialTheme.typography.titleMedium.copy(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold,
                                    ),
                                )
                            }
                            // The first conversation in the message list serves as the
                            // latest-message preview; it is null when the list is empty.
                            CreatorUserInfo(
                                chatState.conversationList.firstOrNull(),
                                state.creatorInfo,
                                reelInfo = {
                                    AppNavigator(navController).navigateToProfile()
                                },
                                more = {
                                    AppNavigator(navController).toMessageSetting()
                                },
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // Read once per composition, and the same list is passed to the key, content type
                // and content factories so an index refers to the same work in all three.
                val workList = state.creationBlogList
                // Works are keyed by id so item state follows a work when the list changes.
                // LazyColumn requires keys to be unique, so two works with the same id in the list
                // would fail.
                items(
                    workList.size,
                    key = KeyedItemFactory({ _, item -> item.id }, workList),
                    contentType = ItemTypeFactory(workList),
                ) { index ->
                    with(ItemsIndexedContent(workList, viewModel, navController, stateDelegate, blogMoreShow)) { item(index) }
                }

                // The footer item is always present. With more pages it shows a spinner only while
                // loading, otherwise an empty box; with no more pages it shows the end-of-data
                // state.
                item {
                    if (state.hasMore) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (state.isLoadingMore) {
                                WeLoadMore(state = LoadMoreState.LOADING)
                            }
                        }
                    } else {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) {
                            WeLoadMore(state = LoadMoreState.EMPTY_DATA)
                        }
                    }
                }
            }

            // Drawn after the list inside the Box so it sits on top of the content at the top
            // center.
            PullRefreshIndicator(
                refreshing = state.isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.align(Alignment.TopCenter),
            )

            // The sheet is composed only while the flag is true. Its sheet state is remembered
            // inside this branch, so it starts fresh on every opening. Dismissing by swipe or
            // scrim clears the flag.
            if (showBottomSheetState) {
                val bottomSheetState = rememberModalBottomSheetState()
                ModalBottomSheet(
                    onDismissRequest = { showBottomSheetState = false },
                    sheetState = bottomSheetState,
                    shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                    containerColor = AppTheme.colors.containerColor,
                ) {
                    // When no current blog is set, a default-constructed CreatorWork is passed so
                    // the sheet always receives a value.
                    val work = state.currentBlog ?: CreatorWork()
                    // The sheet's completion callback clears the same flag, closing the sheet.
                    BlogMoreSheet(work, viewModelProvider) {
                        showBottomSheetState = false
                    }
                }
            }
        }
    }
}

@Composable
fun CreatorUserInfo(
    conversation: ConversationInfo?,
    userInfo: CreatorInfo,
    reelInfo: () -> Unit,
    more: () -> Unit,
) {
    // Top row: avatar, nickname and level, then a verification badge on the right. Below it is a
    // card with tips, balance, fan count and the latest message preview.
    Column(
        modifier = Modifier.padding(top = 16.dp),
    ) {
        Row(
            modifier = Modifier.padding(start = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Avatar(userInfo.profile, 40, false, false, 0, {}, {})
            Column(
                modifier = Modifier.padding(start = 5.dp),
            ) {
                Text(
                    text = userInfo.nickname,
                    color = Color(0xFF5C4017),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(id = R.mipmap.creator_v),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                    )
                    Text(
                        text = CreatorLevel(userInfo.creation).displayName(),
                        modifier = Modifier.padding(start = 3.dp),
                        color = Color(0xFF5D411A),
                        fontSize = 12.sp,
                    )
                }
            }
            // The weighted spacer pushes the badge to the row's end. The row has start padding
            // only, so the badge reaches the edge, and only its left corners are rounded.
            Spacer(modifier = Modifier.weight(1f))
            Box(
                modifier =
                Modifier
                    .background(
                        color = Color(0xFFFFF6DE),
                        shape = RoundedCornerShape(topStart = 20.dp, bottomStart = 20.dp),
                    )
                    .clickable {
                        reelInfo()
                    },
            ) {
                Text(
                    text = if (UserStore.getSetting(106).value) "已认证" else "未认证",
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    color = Color(0xFF5C4017),
                    fontSize = 12.sp,
                )
            }
        }

        Spacer(modifier = Modifier.height(14.dp))

        Box(
            modifier =
            Modifier
                .padding(horizontal = 14.dp)
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = RoundedCornerShape(4.dp),
                ),
        ) {
            Column {
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Tips and balance go through formatCents; the fan count below is shown as a
                    // plain integer.
                    RewordCardItem(
                        title = "收到打赏(元)",
                        content = userInfo.tipPrice.formatCents(),
                    )
                    RewordCardItem(
                        title = "钱包余额(元)",
                        content = userInfo.price.formatCents(),
                    )
                    RewordCardItem(
                        title = "总粉丝",
                        content = userInfo.fans.toString(),
                    )
                }

                Divider(modifier = Modifier.padding(16.dp), color = DividerColor)

                Row(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier =
                        Modifier.background(
                            color = Color(0xFFFFF0F1),
                            shape = RoundedCornerShape(4.dp),
                        ),
                    ) {
                        Text(
                            text = "消息",
                            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                            color = Color.Red,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Text(
                        text = conversation?.content?.takeIf { it.isNotEmpty() } ?: "暂无消息",
                        modifier = Modifier.padding(start = 4.dp),
                        style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp),
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Row(
                        modifier =
                        Modifier.throttleClick {
                            more()
                        },
                    ) {
                        Text(text = "更多", style = MaterialTheme.typography.bodySmall)
                        VectorIcon(
                            ImageVector.vectorResource(R.drawable.ic_wallet_more),
                            tint = GrayColor,
                            size = 12,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

@Composable
fun RewordCardItem(
    title: String,
    content: String,
) {
    // One centered column per figure: a gray caption over a bold value. Three of these share the
    // row with SpaceBetween.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = title, style = MaterialTheme.typography.bodySmall.copy(color = GrayColor))
        Text(
            text = content,
            style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        )
    }
}

@Composable
fun CreatorWorkItem(
    item: CreatorWork,
    userInfo: CreatorInfo,
    workListSize: Int,
    index: Int,
    blogMore: () -> Unit,
    detailOnclick: () -> Unit,
    blogOnclick: () -> Unit,
) {
    // Corners depend on position, so consecutive items read as one card. With 3 works, index 0
    // rounds its top, index 1 has none and index 2 rounds its bottom. With a single work, index 0
    // is also the last index, so all four corners are rounded.
    Box(
        modifier =
        Modifier
            .padding(horizontal = 16.dp)
            .background(
                MaterialTheme.colorScheme.surface,
                shape =
                RoundedCornerShape(
                    topStart = if (index == 0) 8.dp else 0.dp,
                    topEnd = if (index == 0) 8.dp else 0.dp,
                    bottomEnd = if (index == workListSize - 1) 8.dp else 0.dp,
                    bottomStart = if (index == workListSize - 1) 8.dp else 0.dp,
                ),
            ),
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Any composed item implies at least one work, so in practice this depends only on
            // index 0, which carries the section title.
            if (workListSize >= 1) {
                if (index == 0) {
                    Row(
                        modifier = Modifier.padding(top = 20.dp, bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = "作品管理",
                            style =
                            MaterialTheme.typography.titleMedium.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        // The count shown is userInfo.blogs, not the number of works loaded so
                        // far.
                        Text(
                            text = "共${userInfo.blogs}个作品",
                            modifier = Modifier.padding(start = 4.dp),
                            color = GrayColor,
                        )
                    }
                }
            }

            // The whole work body opens the work through blogOnclick. The 详情 row below and the
            // more icon in CreatorWorkOperation have their own click handlers, which take taps in
            // their areas.
            Column(
                modifier =
                Modifier
                    .padding(bottom = 20.dp)
                    .clickable {
                        blogOnclick()
                    },
            ) {
                Row {
                    Box(
                        modifier =
                        Modifier
                            .width(100.dp)
                            .height(134.dp)
                            .clip(RoundedCornerShape(4.dp)),
                    ) {
                        // The id is passed as a string and kind as an Int; the horizontal padding
                        // uses scaled units, unlike the dp values around it.
                        BlogCover(
                            item.id.toString(),
                            item.kind.toInt(),
                            item.cover,
                            item.content,
                            modifier =
                            Modifier
                                .fillMaxSize()
                                .background(Color.Black)
                                .padding(start = 30.adaptDp, end = 20.adaptDp),
                        )
                        Box(modifier = Modifier.align(Alignment.TopEnd)) {
                            // Aligned to the cover's top-end corner as an overlay on the cover
                            // image.
                            BlogTypeIcon(item.kind.toInt())
                        }
                        Box(modifier = Modifier.padding(10.adaptDp).align(Alignment.BottomStart)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                SvgIcon(
                                    "svg/work_views.svg",
                                    "",
                                    Modifier.width(21.adaptDp).height(19.adaptDp),
                                    LightColor,
                                )
                                Spacer(modifier = Modifier.width(5.adaptDp))
                                // The view icon is always drawn, but the count is shown only when
                                // exposure is above zero.
                                if (item.exposure > 0) {
                                    androidx.compose.material.Text(
                                        text = NumberUtils.formatCount(item.exposure),
                                        style =
                                        MaterialTheme.typography.bodyMedium.copy(
                                            color = LightColor,
                                            fontSize = 18.adaptSp,
                                        ),
                                    )
                                }
                            }
                        }
                    }

                    Column(modifier = Modifier.padding(start = 8.dp)) {
                        Box(
                            modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(134.dp),
                        ) {
                            Text(
                                text = item.content,
                                modifier = Modifier.align(Alignment.TopStart),
                                maxLines = 2,
                                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp),
                            )
                            Column(modifier = Modifier.align(Alignment.BottomStart)) {
                                // Creation time is shown as month-day and hour:minute, without the
                                // year.
                                Text(
                                    text = AppInfo.formatDate(item.createTime, "MM-dd HH:mm"),
                                    style =
                                    MaterialTheme.typography.bodySmall.copy(
                                        color = GrayColor,
                                        fontSize = 12.sp,
                                    ),
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = VisibleType.label(VisibleType.fromCode(item.visible.toInt().toByte())),
                                    style =
                                    MaterialTheme.typography.bodySmall.copy(
                                        color = GrayColor,
                                        fontSize = 12.sp,
                                    ),
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text(text = "收到打赏：")
                                    // The work's tip total uses the same cents formatting as the
                                    // header figures, in a red accent.
                                    Text(
                                        text = item.price.formatCents(),
                                        style =
                                        MaterialTheme.typography.titleMedium.copy(
                                            color = Color(0xFFFF2E2F),
                                            fontSize = 16.sp,
                                        ),
                                    )
                                    Spacer(modifier = Modifier.weight(1f))
                                    Row(
                                        modifier =
                                        Modifier.clickable {
                                            detailOnclick()
                                        },
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Text(
                                            text = "详情",
                                            modifier = Modifier.padding(end = 2.dp),
                                            style = MaterialTheme.typography.bodySmall,
                                        )
                                        VectorIcon(
                                            ImageVector.vectorResource(R.drawable.ic_wallet_more),
                                            tint = GrayColor,
                                            size = 12,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Placed inside the clickable column, so taps on the counts also open the work;
                // only the more icon has its own handler.
                CreatorWorkOperation(
                    item,
                    userInfo,
                    blogMore = {
                        blogMore()
                    },
                )
            }
        }
    }
}

@Composable
fun CreatorWorkOperation(
    item: CreatorWork,
    userInfo: CreatorInfo,
    blogMore: () -> Unit,
) {
    // Shows the work's counts for likes, comments, mentions, shares and collections, each icon
    // followed by its number, with the more icon at the far end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SvgIcon(
            "svg/heart-line.svg",
            "",
            Modifier.size(20.dp),
            AppTheme.colors.iconColor,
        )
        Text(
            item.agrees.toString(),
            modifier = Modifier.padding(start = 2.dp, end = 12.dp),
        )
        SvgIcon(
            "svg/comment_line.svg",
            "",
            Modifier.size(20.dp),
            AppTheme.colors.iconColor,
        )
        Text(
            item.comments.toString(),
            modifier = Modifier.padding(start = 2.dp, end = 12.dp),
        )
        SvgIcon(
            "svg/ate.svg",
            "",
            Modifier.size(20.dp),
            AppTheme.colors.iconColor,
        )
        Text(
            item.ats.toString(),
            modifier = Modifier.padding(start = 2.dp, end = 10.dp),
        )
        Box(contentAlignment = Alignment.Center) {
            // The share icon uses the Material 3 Icon with its default tint, not SvgIcon with the
            // theme icon color like the others, and is 22dp instead of 20dp.
            androidx.compose.material3.Icon(
                ImageVector.vectorResource(R.drawable.share_icons),
                null,
                Modifier.size(22.dp),
            )
        }
        Text(
            item.shares.toString(),
            modifier = Modifier.padding(start = 2.dp, end = 12.dp),
        )
        SvgIcon(
            "svg/collection.svg",
            "",
            Modifier.size(20.dp),
            AppTheme.colors.iconColor,
        )
        Text(
            item.collects.toString(),
            modifier = Modifier.padding(start = 2.dp, end = 12.dp),
        )
        // The weighted spacer pushes the more icon to the row's end; its click gives no ripple
        // feedback.
        Spacer(modifier = Modifier.weight(1f))
        SvgIcon(
            "svg/more.svg",
            "",
            Modifier.size(20.dp).noRippleClick {
                blogMore()
            },
            AppTheme.colors.iconColor,
        )
    }
}
