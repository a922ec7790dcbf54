/*
 * Builds another user's page from three view models taken from one ViewModelProvider:
 * OthersViewModel for the profile, TimelineViewModel for the posts and RelationViewModel for
 * relation changes. A LaunchedEffect keyed on the user's id starts the loads. The LazyColumn's
 * first item holds the header and counts. Below it comes one of three bodies, chosen from the
 * user's status and flag. TimelineBlogRow draws each post here, and NewProFilePage also uses it.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.util.clickableWithoutRipple as noRippleClickable
import app.dto.resp.Blog
import app.state.BlogType
import app.state.TimeLineState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.zalnelix.viewModel.TimelineViewModel

/**
 * Another user's home page: the header (avatar, name, account, IP), the counts, the follow button and
 * their posts by date. A follow or unfollow reloads the user, so their fans count moves with it, and
 * [UserStore.refresh] brings the viewer's own follow count. [onBack] is the back action of the page's
 * host; [onChat] gets the user's id from the message button.
 */
@Composable
fun NewOthersPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    nav: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    param: OtherPageParam,
    onBack: () -> Unit = { nav.navigateBack() },
    onChat: (Long) -> Unit = {},
) {
    // Each lookup returns the instance the provider holds, so any other screen using the same
    // provider shares it, including its timeline.
    val othersVm = viewModelProvider[OthersViewModel::class]
    val timelineVm = viewModelProvider[TimelineViewModel::class]
    val followVm = viewModelProvider[RelationViewModel::class]
    val othersState by othersVm.observeOthers().collectAsState()
    val timeLineState by timelineVm.state.collectAsState()
    val user = othersState.userInfo.value
    val app = getApplicationInstance()

    // Keyed on otherId, the effect starts again when a different user is opened and does not rerun
    // on recomposition.
    LaunchedEffect(param.otherId) {
        othersVm.loadUserInfo(param.otherId)
        // The timeline is cleared before loading, so posts from a previously viewed user do not
        // appear under this user's header.
        timelineVm.clearBlogs()
        timelineVm.loadTimeline(param.otherId)
        // BlogLoadCoroutine is built from BlogViewModel4, param and the application, then invoked
        // inside the effect's coroutine after the timeline load has been started.
        BlogLoadCoroutine(viewModelProvider[BlogViewModel4::class], param, app)()
    }

    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("返回", Modifier.noRippleClickable { onBack() }, style = MaterialTheme.typography.bodyMedium)
                // While the loaded avatar or nickname is empty, for example before loadUserInfo
                // fills them, the values passed in param are shown instead.
                AvatarWithShadow(user.profile.ifEmpty { param.otherProfile }, size = 72, showNotice = true)
                Column(Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(user.nickname.ifEmpty { param.otherNickname }, style = MaterialTheme.typography.titleMedium)
                    Text(user.account, style = MaterialTheme.typography.labelSmall)
                    // The IP line is omitted when ipTerritory is empty.
                    if (user.ipTerritory.isNotEmpty()) Text("IP属地：" + user.ipTerritory, style = MaterialTheme.typography.labelSmall)
                }
                // The relation and message actions need a loaded id, since 0L hides them. The user
                // must also not be the viewer, and flag must not be -1.
                if (user.id != 0L && user.id != UserStore.getUserId() && user.flag != -1) {
                    // The label comes from BlogVisibilityHelper.describe applied to the current
                    // flag, so it changes once the reload after a toggle brings a new flag.
                    Text(
                        BlogVisibilityHelper.describe(user.flag),
                        Modifier.padding(end = 12.dp).noRippleClickable {
                            // 0: follow; 1 and 2 (friends): unfollow
                            followVm.toggleRelation(if (user.flag == 0) 0 else 1, 0, user.id, {
                                othersVm.getUserInfo()
                                UserStore.refresh()
                            }, onError = { err -> showToast(ToastOps(err.msg)) })
                        },
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // The message action hands the user's id to onChat, and the default onChat
                    // does nothing.
                    Text("私信", Modifier.noRippleClickable { onChat(user.id) }, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // On this page the counts are agrees, follows and fans, with no click handlers, unlike
            // the viewer's own page.
            SocialData(user.agrees, user.follows, user.fans)
        }
        when {
            // Status is checked first, so a user with status -1 shows the placeholder even when
            // flag is also -1. Otherwise posts are listed by createTime, newest first, sorted
            // again on each composition and keyed by their key field.
            user.status.toInt() == -1 -> item(content = NewOthersPageSingletons.cancelledUserPlaceholder)
            // A flag of -1 replaces the timeline with the row from unblockButtonRow.
            user.flag == -1 -> item {
                Row(
                    Modifier.fillMaxWidth().noRippleClickable {
                        // A tap sends toggleRelation with -1. On success only the user is
                        // reloaded, and UserStore is not refreshed, unlike after a follow change.
                        followVm.toggleRelation(-1, 0, user.id, { othersVm.getUserInfo() }, onError = { err -> showToast(ToastOps(err.msg)) })
                    },
                    content = NewOthersPageSingletons.unblockButtonRow
                )
            }
            else -> items(timeLineState.blogs.sortedByDescending { it.createTime }, key = { it.key }) { blog ->
                TimelineBlogRow(blog, nav, viewModelProvider, timeLineState, sharedTransitionScope, animatedContentScope)
                // dividerItem is called with the item scope, so a divider follows each post row.
                NewOthersPageSingletons.dividerItem(this)
            }
        }
    }
}

/** One post of a user's timeline: its text and date, then its media through [TimeLineContent]; a tap opens it. */
@Composable
internal fun TimelineBlogRow(
    blog: Blog,
    nav: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    timeLineState: TimeLineState,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
) {
    // One lambda serves both the row tap and videoClick, so both open the same details page.
    val open = { nav.navigateToBlogDetails(blogId = blog.id, shareKey = "", uuid = blog.uuid) }
    // Each row remembers its own PlayerConfig for as long as that row stays composed. A row that
    // scrolls out of the LazyColumn and back gets a new one.
    val playerConfig = remember { PlayerConfig() }
    Column(Modifier.fillMaxWidth().noRippleClickable { open() }.padding(16.dp, 10.dp)) {
        // An empty title falls back to the post's content, cut to two lines.
        Text(blog.title.ifEmpty { blog.content }, style = MaterialTheme.typography.bodyMedium, maxLines = 2)
        Text(DisplayFormatter.formatRelativeTime(blog.createTime), style = MaterialTheme.typography.labelSmall)
        // The shared-transition key is "timeline_" plus the uuid, one per post. level is the
        // media's width over height: 1080 by 1920 gives 0.5625, and any size with a zero or
        // negative side gives 1f, which avoids a division by zero.
        TimeLineContent(
            sharKey = "timeline_" + blog.uuid,
            player = null,
            videoManager = getApplicationInstance().videoManager,
            contentType = blog.type,
            mBlogBaseDto = blog,
            sizeLevel = blog.height,
            navHostController = nav,
            viewModelProvider = viewModelProvider,
            level = blog.mediaSize.let { if (it.width > 0 && it.height > 0) it.width.toFloat() / it.height else 1f },
            blogContentType = BlogType.BLOG,
            playerConfig = playerConfig,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedContentScope,
            videoClick = open,
            timeState = timeLineState,
        )
    }
}
