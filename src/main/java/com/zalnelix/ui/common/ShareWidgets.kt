/*
 * Holds the lists of share targets and more actions, the object whose methods draw one entry of
 * each, and ShareBlog, the full share sheet of a post. ShareBlog stacks three horizontal rows in a
 * bottom dialog sheet: friends and groups, the outside targets through ShareItemRenderer, and the
 * more actions through MoreItemRenderer, whose index picks both the entry and its action. Inside
 * the profile only four of the seven actions are offered. ShareWidgets lets renderers that hold a
 * Composer themselves draw the private composables below.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.UserItem
import coil.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions

/** The share targets of the sheet, in the order ShareOptionAction dispatches them. */
internal val shareTargets = listOf(
    ShareImg(R.mipmap.wechat_img, "微信好友"),
    ShareImg(R.mipmap.wechat_moments_img, "朋友圈"),
    ShareImg(R.mipmap.qq_img, "QQ好友"),
    ShareImg(R.mipmap.qq_zone_img, "QQ空间"),
)

/** The more actions outside the profile, in the order MoreActionDispatcher dispatches them. */
internal val moreActions = listOf(
    ShareSvg("svg/ic_topic_rank_person.svg", "打赏"),
    ShareSvg("svg/download_icon.svg", "下载"),
    ShareSvg("svg/image_line.svg", "生成图片"),
    ShareSvg("svg/copy.svg", "复制链接"),
    ShareSvg("svg/ic_feedback_add.svg", "反馈"),
    ShareSvg("svg/community_blog_remove.svg", "不感兴趣"),
    ShareSvg("svg/topic_cir.svg", "拉黑"),
)

/** The pieces of the share sheet that its lazy rows draw. */
internal object ShareWidgets {
    /** One share target: its logo over its name. */
    fun showShareItem(item: ShareImg, onClick: () -> Unit, composer: Composer, changed: Int) {
        // The lambda is cast to its runtime shape and invoked with the caller's Composer and
        // change flags, so this plain method draws ShareTarget inside the caller's composition.
        val content: @Composable () -> Unit = { ShareTarget(item, onClick) }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    /** One more action: its icon over [text]; a disabled one is dimmed and ignores taps. */
    fun showAtOptItem(
        text: String, svg: String, enable: Boolean, desc: String?, count: Long, onClick: () -> Unit,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        // Bits of defaults mark parameters the caller left at their defaults: bit 8 replaces desc
        // with null and bit 16 replaces count with 0, so defaults = 24 shows the plain text with
        // no count.
        val content: @Composable () -> Unit = {
            MoreAction(text, svg, enable, if (defaults and 8 != 0) null else desc, if (defaults and 16 != 0) 0L else count, onClick)
        }
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    /** Picks [user] into [ats], or takes it out when it was picked. */
    fun chooseUsers(ats: SnapshotStateList<UserItem>, user: UserItem) {
        // Matching is by id, not by equality; removeAll drops every entry with that id, so a user
        // held twice is removed entirely in one tap.
        if (ats.none { it.id == user.id }) ats.add(user) else ats.removeAll { it.id == user.id }
    }
}

@Composable
private fun ShareTarget(item: ShareImg, onClick: () -> Unit) {
    // The whole 64 dp column is the tap target, logo and label together.
    Column(Modifier.width(64.dp).clickable(onClick = onClick), horizontalAlignment = Alignment.CenterHorizontally) {
        Image(painterResource(item.img), item.name, Modifier.size(44.dp))
        Text(item.name, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

@Composable
private fun MoreAction(text: String, svg: String, enable: Boolean, desc: String?, count: Long, onClick: () -> Unit) {
    // A disabled action is drawn at 40% opacity and its clickable is turned off, so taps never
    // reach onClick.
    Column(
        Modifier.width(64.dp).alpha(if (enable) 1f else 0.4f).clickable(enabled = enable, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ImageHelper.showSvgIcon(svg, desc ?: text, Modifier.size(28.dp))
        // Only a positive count is shown after the text, so text A with count 3 reads A 3 and a
        // count of 0 shows A alone; the icon uses the text as its description when desc is null.
        Text(if (count > 0) "$text $count" else text, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * The share sheet of a post: the friends to send it to in a chat, the outside targets (WeChat, moments, QQ,
 * QZone) and the more actions (tip, download, poster, copy link, feedback, not interested, block).
 */
@Composable
fun ShareBlog(
    visible: Boolean,
    viewModelProvider: ViewModelProvider,
    friends: List<UserItem>,
    shareToFriend: (Long, String) -> Unit,
    groups: List<UserItem>,
    shareWxFriend: () -> Unit,
    shareWxTimeLine: () -> Unit,
    shareToQQ: () -> Unit,
    shareToQZone: () -> Unit,
    isDownLoad: Boolean,
    isRecord: Boolean,
    record: () -> Unit,
    downLoad: () -> Unit,
    genImage: () -> Unit,
    copy: () -> Unit,
    feedBack: () -> Unit,
    onRemove: () -> Unit,
    onRemoveClose: () -> Unit,
    onBlackTip: () -> Unit,
    onClose: () -> Unit,
    navHostController: AppRouteActions,
    isInProfile: Boolean = false,
) {
    Material3BottomDialogSheet(visible, onClose) {
        Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("分享给", fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Friends and groups share one row keyed by id, so an id must not appear in both
                // lists or twice in either.
                items(friends + groups, key = { it.id }) { user ->
                    Column(
                        Modifier.width(64.dp).clickable { shareToFriend(user.id, "") },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        AsyncImage(user.avatar, user.nickname, Modifier.size(44.dp).clip(CircleShape))
                        Text(user.nickname, fontSize = 11.sp, maxLines = 1, modifier = Modifier.padding(top = 4.dp))
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            val shareItem = ShareItemRenderer(shareTargets, shareWxFriend, shareWxTimeLine, shareToQQ, shareToQZone)
                as @Composable LazyItemScope.(Int) -> Unit
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(shareTargets.size, itemContent = shareItem) }
            // subList(1, 5) keeps indices 1 through 4 of moreActions, four of its seven entries;
            // MoreItemRenderer also receives isInProfile.
            val actions = if (isInProfile) moreActions.subList(1, 5) else moreActions
            @Suppress("UNCHECKED_CAST")
            val moreItem = MoreItemRenderer(
                actions, isRecord, isInProfile, isDownLoad, record, downLoad, genImage, copy, feedBack, navHostController,
                { onRemove(); onRemoveClose() }, onBlackTip,
            ) as @Composable LazyItemScope.(Int) -> Unit
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { items(actions.size, itemContent = moreItem) }
            // The cancel row closes through onClose, the same callback the sheet uses for its own
            // dismissal.
            Row(Modifier.fillMaxWidth().clickable(onClick = onClose).padding(vertical = 8.dp), horizontalArrangement = Arrangement.Center) {
                Text("取消", color = MaterialTheme.colorScheme.onSurface)
            }
        }
    }
}
