/*
 * Builds the signed-in user's own profile. The header and counts come from UserStore.userUpdates.
 * ProfileViewModel supplies the album, the liked posts and the suggested tag, BlogViewModel the
 * collections, and a TimelineViewModel under its own key the works. A LaunchedEffect keyed on the
 * user's id starts every load. A pager whose pages come from buildTabTitles maps each page index
 * to one of those sources. The menu under the header opens and closes from its icon.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dto.resp.Blog
import app.profile.AccountBindingState
import app.state.ProfileState
import app.state.RandomTag
import app.util.clickableWithoutRipple as noRippleClickable
import com.zalnelix.appScope
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.blog.ClickCallback
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.component.MediaGrid
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.TimelineViewModel

/**
 * The signed-in user's own profile: the header (avatar, name, account, IP, the menu), the counts, the
 * suggested community and the tabs works (the timeline, newest first), album, saved and liked.
 */
@Composable
fun NewProFilePage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    nav: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
) {
    // Each viewModel call on the same owner returns that owner's stored instance.
    val profileVm: ProfileViewModel = viewModel(viewModelProvider)
    val uiState by profileVm.uiState.collectAsState()
    val collectVm: BlogViewModel = viewModel(viewModelProvider)
    val collectState by collectVm.collectState.collectAsState()
    // The "myTimeline" key stores this TimelineViewModel apart from any instance obtained in the
    // same store without a key.
    val timelineVm: TimelineViewModel = viewModel(viewModelProvider, key = "myTimeline")
    val timeLineState by timelineVm.state.collectAsState()
    // TimelineBlogRow takes a ViewModelProvider, so one is built around the owner and kept until
    // the owner changes.
    val provider = remember(viewModelProvider) { ViewModelProvider(viewModelProvider) }
    var menuOpen by remember { mutableStateOf(false) }
    // user follows UserStore's flow, so the header and counts update whenever refresh publishes
    // new values.
    val user by UserStore.userUpdates.collectAsState()
    // The titles are rebuilt from the counts on each composition. The pager reads its page count
    // through the lambda, so it follows the number of titles.
    val titles = profileVm.buildTabTitles(user.blogs, user.photos, user.collects, user.agrees)
    val pagerState = rememberPagerState { titles.size }
    var showTag by remember { mutableStateOf(true) }
    // derivedStateOf recomputes ProfileState only when the pager's page or uiState changes. The
    // suggested tag is built from uiState.userInfo.
    val profileState by remember {
        derivedStateOf {
            ProfileState(pagerState.currentPage, uiState.currentBlog, RandomTag(uiState.userInfo))
        }
    }

    // Each time the page shows: the counts (follows, likes) are read again.
    LaunchedEffect(user.id) {
        // Keyed on user.id, the effect runs on first composition and again whenever the stored
        // user's id changes. The timeline is cleared before it is loaded again.
        UserStore.refresh()
        profileVm.setCurrentUserId(user.id)
        profileVm.loadPhotoBlogs(user.id)
        profileVm.loadPraiseHistory()
        profileVm.loadRecommend()
        collectVm.loadCollects()
        timelineVm.clearBlogs()
        timelineVm.loadTimeline(user.id)
    }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // The avatar and the nickname both open EditProfile.
            AvatarWithShadow(user.profile, size = 72, showNotice = false) {
                nav.navigateTo(NavigationItem.EditProfile)
            }
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(
                    user.nickname,
                    Modifier.noRippleClickable { nav.navigateTo(NavigationItem.EditProfile) },
                    style = MaterialTheme.typography.titleMedium
                )
                // After a copy, a ToastOps is sent through sendGroupMessage.
                AccountCopyRow(user.account) { sendGroupMessage(ToastOps("已复制", 2000L)) }
                // When ipTerritory is empty, the raw ip is shown after the label instead.
                Text("IP属地：" + user.ipTerritory.ifEmpty { user.ip }, style = MaterialTheme.typography.labelSmall)
            }
            // The icon toggles the menu, and ProfileMenu's close callback shuts it.
            MenuItem("svg/more.svg", "菜单") { menuOpen = !menuOpen }
        }
        // The menu (AccountBindingState's profile menu) opens under the header from its menu icon.
        if (menuOpen) ProfileMenu(nav) { menuOpen = false }
        // The fans count opens the follow list with 0 and the follows count with 1.
        SocialData(
            user.likeNum,
            user.follows,
            user.fans,
            onFansClick = { nav.navigateToFollowList(0) },
            onFollowClick = { nav.navigateToFollowList(1) }
        )
        // The suggestion appears only when the tag has a non-zero id. A tap opens that community
        // by id.
        if (showTag && profileState.randomTag.id != 0L) {
            Text(
                "可能感兴趣的社区 · " + profileState.randomTag.name,
                Modifier
                    .padding(16.dp, 8.dp)
                    .noRippleClickable { nav.openCommunity(profileState.randomTag.id) },
                style = MaterialTheme.typography.bodySmall
            )
        }
        ProfileTabBar(pagerState, titles)
        // Pages map by position. With four titles, page 0 is works, 1 is the album, 2 (size minus
        // 2) is saved, and 3 (size minus 1) is uiState.blogs. The saved check comes first, so it
        // wins whenever size minus 2 equals another index.
        HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
            // Works are the timeline, album and likes come from the view model, the saved tab lists the collections.
            if (page == titles.size - 2) {
                Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) { CollectContent(collectVm, collectState, nav) }
                // The return ends this page's lambda, so nothing below it is drawn on the saved
                // page.
                return@HorizontalPager
            }
            // An empty timeline falls through. Page 0 then gets emptyList and the NO_CREATED_DATA
            // empty state.
            if (page == 0 && timeLineState.blogs.isNotEmpty()) {
                LazyColumn(Modifier.fillMaxSize()) {
                    items(timeLineState.blogs.sortedByDescending { it.createTime }, key = { it.key }) { blog ->
                        TimelineBlogRow(blog, nav, provider, timeLineState, sharedTransitionScope, animatedContentScope)
                    }
                }
                return@HorizontalPager
            }
            val blogs = when (page) {
                1 -> uiState.photoBlogs
                titles.size - 1 -> uiState.blogs
                else -> emptyList()
            }
            // Page 0 uses NO_CREATED_DATA as its empty type, and every other page uses NO_DATA.
            ProfileBlogList(nav, blogs, if (page == 0) EmptyStateType.NO_CREATED_DATA else EmptyStateType.NO_DATA)
        }
    }
}

/**
 * The My page's menu: each item with its icon and label opens its page by its id; the creator centre goes by the
 * latest application, as the settings' apply entry does.
 */
@Composable
private fun ProfileMenu(nav: AppRouteActions, close: () -> Unit) {
    // Only the keys listed in the when are acted on, and any other key closes the menu and does
    // nothing more.
    Column(Modifier.fillMaxWidth()) {
        AccountBindingState.getProfileMenuItems().forEach { item ->
            Row(
                Modifier.fillMaxWidth().noRippleClickable {
                    // close runs before the navigation, so the menu is shut when the user comes
                    // back.
                    close()
                    when (item.key) {
                        1 -> nav.navigateToBrowHistory()
                        4 -> nav.navigateTo(NavigationItem.BlogDraft)
                        7 -> nav.navigateToMyWallet()
                        8 -> nav.navigateTo(NavigationItem.FhRoute)
                        5 -> ClickCallback(appScope, nav, listOf(1, 2, 3, 4, 5, 6))(1)
                        2 -> nav.toFeedback()
                        3 -> nav.navigateTo(NavigationItem.ProfileSettingsRoute)
                    }
                }.padding(16.dp, 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An item without an icon shows its title alone. The icon has no content
                // description.
                item.icon?.let { Image(painterResource(it), null, Modifier.size(24.dp)) }
                Text(item.title, Modifier.padding(start = 12.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** One tab's posts in the media grid, newest first, each opening its details. */
@Composable
private fun ProfileBlogList(nav: AppRouteActions, blogs: List<Blog>, emptyType: EmptyStateType) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // The posts are sorted by createTime, newest first, on each composition, so the order the
        // lists arrive in does not matter.
        MediaGrid(blogs.sortedByDescending { it.createTime }, pageType = emptyType) { blog ->
            nav.navigateToBlogDetails(blogId = blog.id, shareKey = "", uuid = blog.uuid)
        }
    }
}
