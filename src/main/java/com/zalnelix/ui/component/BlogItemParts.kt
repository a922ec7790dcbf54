/*
 * Builds the parts of a post card and its sheets. These are the author line, the tappable
 * operation row, the @ panel, the image download picker with its progress dialog and result note,
 * a read-only count row for posters, an ellipsized text and an image source resolver. The
 * operation row sends the vote, lets onLike change the post, then reads the post back. The @ panel
 * takes its friend list and current post from BlogViewModel2's state and asks for friends each
 * time it becomes visible. The picker keeps its own picked set, which starts empty again when the
 * image list changes.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import java.io.File
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import app.dto.resp.Blog
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.Material3BottomDialogSheet
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.shareBlog
import com.zalnelix.utils.AppInfo.formatTime
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.RelationViewModel

/**
 * The author line of a feed post: the name (cut to nameLength), the time and the territory, a
 * follow button for authors the user does not follow yet, the remove icon and the more icon.
 */
@Composable
fun UserInfo(
    blog: Blog,
    showMore: Boolean,
    time: Long,
    nameLength: Int,
    highlight: Boolean,
    index: Int,
    updateTime: Long = 0L,
    removeIcon: String? = null,
    hasTerritory: Boolean = false,
    showFollow: Boolean = true,
    onMoreClick: () -> Unit,
    onRemoveClick: () -> Unit = {},
    onRelationChange: (Int) -> Unit = {},
    onAvatarClick: () -> Unit = {},
) {
    // Unspecified lets Text use its default color from the theme, so only a highlighted line turns
    // white.
    val color = if (highlight) Color.White else Color.Unspecified
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so every UserInfo
    // under the same owner shares one RelationViewModel.
    val followVm: RelationViewModel = viewModel()
    Row(modifier = Modifier.fillMaxWidth().padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The column takes all width the icons leave, and tapping the name or time counts as an
        // avatar tap.
        Column(modifier = Modifier.weight(1f).clickable { onAvatarClick() }) {
            // The name is cut by characters, so a nameLength of 8 keeps the first 8 characters and
            // 0 shows no name.
            Text(blog.nickname.take(nameLength), color = color, fontSize = 14.sp, maxLines = 1)
            // A positive updateTime replaces time; with updateTime 0 and time 1000 the line shows
            // formatTime(1000). The territory is appended after a dot only when hasTerritory is
            // set.
            Text(
                formatTime(if (updateTime > 0) updateTime else time) +
                    if (hasTerritory) " · " + blog.territory else "",
                color = color,
                fontSize = 11.sp
            )
        }
        // The button shows only when following is allowed here, the relation is 0 and the author
        // is not the current user.
        if (showFollow && blog.relation == 0 && blog.userId != UserStore.getUserId()) {
            // The current relation and 0 go to toggleRelation. On success the new relation goes to
            // onRelationChange, and any error shows as a toast with its message. The button stays
            // until the caller changes blog.relation.
            TextButton(onClick = {
                followVm.toggleRelation(blog.relation, 0, blog.userId, onSuccess = onRelationChange, onError = {
                    showToast(ToastOps(it.message))
                })
            }) { Text("关注", fontSize = 12.sp) }
        }
        // The remove icon appears only when a path is given, and that path is the icon drawn.
        removeIcon?.let {
            SvgIcon(it, "移除", Modifier.size(20.dp).clickable { onRemoveClick() }, Color.Unspecified)
        }
        // Both conditions are needed; a negative index hides the more icon even with showMore.
        if (showMore && index >= 0) {
            SvgIcon("svg/more.svg", "更多", Modifier.size(20.dp).clickable { onMoreClick() }, Color.Unspecified)
        }
    }
}

/**
 * The operation row of a post: like (sent to the backend, then onLike changes the post), comment,
 * the @ share panel and, with showShare, the share sheet.
 */
@Composable
fun BlogOperation(
    key: String,
    navHostController: AppRouteActions,
    blog: Blog,
    viewModelProvider: ViewModelProvider,
    onComment: () -> Unit,
    onSharePanel: () -> Unit,
    onShare: () -> Unit,
    onLike: () -> Unit,
    onChange: (Blog) -> Unit,
    index: Int,
    showShare: Boolean,
    isDetailPage: Boolean,
) {
    // The row holds like, comment, @ and, optionally, share, 16dp apart.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The post is changed in place by onLike, so the row keeps what it shows and takes it from
        // the post again after each tap.
        var liked by remember(key, blog.blogHasPraise) { mutableStateOf(blog.blogHasPraise) }
        // Keyed on the post key and its count, so another post or a changed count resets the shown
        // number.
        var likes by remember(key, blog.blogAgrees) { mutableIntStateOf(blog.blogAgrees) }
        // The description names the like control for accessibility services, since the button
        // itself shows only an icon and a count.
        Box(Modifier.semantics { contentDescription = "点赞" }) {
            LikeBtnHorizontal(isAgree = liked, agreeCount = likes) {
                // The vote goes out only for a logged-in user (id not 0). onLike and the local
                // update run either way.
                if (UserStore.getUserId() != 0L) {
                    // The direction is read before onLike changes the post: -1 when the post is
                    // already praised, 1 otherwise. The empty trailing lambda ignores the result.
                    submitAgreeVote(
                        BlogAgreeDto(blog.id, emptyList(), (if (blog.blogHasPraise) -1 else 1).toByte()),
                        CommentOperationDto(0L, 0L, 0, 0)
                    ) { }
                }
                // onLike has to update blog in place before the next two lines read it, or the row
                // keeps showing the old state.
                onLike()
                liked = blog.blogHasPraise
                likes = blog.blogAgrees
            }
        }
        // The whole comment row is one tap target that calls onComment.
        Row(
            modifier = Modifier.clickable { onComment() }.semantics { contentDescription = "评论" },
            verticalAlignment = Alignment.CenterVertically
        ) {
            SvgIcon("svg/comment_line.svg", "", Modifier.size(16.dp), Color.Unspecified)
            // The count is shown with a leading space to separate it from the icon.
            Text(" ${blog.comments}", fontSize = 12.sp)
        }
        // The @ row opens the share panel through onSharePanel.
        Row(
            modifier = Modifier.clickable { onSharePanel() }.semantics { contentDescription = "艾特" },
            verticalAlignment = Alignment.CenterVertically
        ) {
            SvgIcon("svg/ic_comment_at.svg", "", Modifier.size(16.dp), Color.Unspecified)
            // The @ count is shown next to its icon.
            Text(" ${blog.ats}", fontSize = 12.sp)
        }
        // Share appears only in lists, never on the detail page.
        if (showShare && !isDetailPage) {
            // The weighted spacer pushes the share icon to the row's right end.
            Spacer(Modifier.weight(1f))
            SvgIcon("svg/ic_share.svg", "分享", Modifier.size(16.dp).clickable { onShare() }, Color.Unspecified)
        }
    }
}

/**
 * The @ panel of a post: the friends to @ the post to (each tap sends it to that friend), the
 * poster, the link copy and, with showDownload, the download.
 */
@Composable
fun SharePanel(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    visible: Boolean,
    onDismiss: () -> Unit,
    onGenImage: () -> Unit,
    onClose: () -> Unit,
    tapAtSend: (Blog) -> Unit,
    showDownload: Boolean,
    onAtSent: () -> Unit,
    onLinkCopied: () -> Unit,
    onDownload: () -> Unit,
) {
    // Indexing the provider returns the BlogViewModel2 already held by its store, so currentBlog
    // set elsewhere through it is the post this panel acts on.
    val vm = viewModelProvider[BlogViewModel2::class]
    // Collecting the flow as state makes the panel recompose whenever the friend list or current
    // post changes.
    val state by vm.state.collectAsState()
    // The context is read during composition, because shareBlog needs it inside a click handler.
    val context = LocalContext.current
    // Friends load each time visible turns true; hiding the panel triggers nothing.
    LaunchedEffect(visible) { if (visible) vm.loadFriends() }
    Material3BottomDialogSheet(visible, onDismiss) {
        Column(Modifier.fillMaxWidth().padding(vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("艾特给", fontSize = 14.sp, modifier = Modifier.padding(horizontal = 16.dp))
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // toList takes a copy of the friend list for this composition.
                itemsIndexed(state.atUserList.toList()) { _, user ->
                    Column(
                        Modifier.width(64.dp).clickable {
                            // The @ is sent to this one user for the current post, then tapAtSend
                            // gets that post, then onAtSent runs.
                            vm.sendBlogAt(listOf(user.id), emptyList(), state.currentBlog.id)
                            tapAtSend(state.currentBlog)
                            onAtSent()
                        },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The friend's avatar is clipped to a circle.
                        CachedImage(imageUrl = user.avatar, modifier = Modifier.size(44.dp).clip(CircleShape))
                        Text(user.nickname, fontSize = 11.sp, maxLines = 1)
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                TextButton(onClick = onGenImage) { Text("生成图片") }
                // The link is copied through shareBlog with the view model, the current post and
                // the context, and onLinkCopied runs in its callback.
                TextButton(onClick = { shareBlog(vm, state.currentBlog, context) { onLinkCopied() } }) { Text("复制链接") }
                // The download button is offered only with showDownload.
                if (showDownload) TextButton(onClick = onDownload) { Text("下载") }
            }
            // Cancel calls onClose, which is separate from the sheet's own onDismiss.
            TextButton(onClick = onClose, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text("取消") }
        }
    }
}

/** Picks the pictures of a post to save; onConfirm gets the picked addresses in their order. */
@Composable
fun DownloadImagePicker(
    images: List<String>,
    onConfirm: (List<String>) -> Unit,
    visible: Boolean,
    onDismiss: () -> Unit,
) {
    // Remembered per images list, so a new list starts with nothing picked.
    val picked = remember(images) { mutableStateListOf<String>() }
    Material3BottomDialogSheet(visible, onDismiss) {
        LazyRow(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            itemsIndexed(images) { _, url ->
                Box(Modifier.size(96.dp).clip(RoundedCornerShape(6.dp))) {
                    CachedImage(imageUrl = url, modifier = Modifier.size(96.dp))
                    // Checked state is list membership, and duplicate addresses in images share
                    // one check state.
                    CircleCheckBox(
                        modifier = Modifier.size(20.dp).align(Alignment.TopEnd).padding(4.dp),
                        checked = url in picked,
                        onCheckedChange = { if (it) picked.add(url) else picked.remove(url) }
                    )
                }
            }
        }
        // Filtering images keeps their original order, not the order picked: with images a, b, c
        // and picks c then a, onConfirm gets a, c. With no picks it gets an empty list.
        TextButton(
            onClick = { onConfirm(images.filter { it in picked }) },
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) { Text("保存") }
    }
}

/** The download progress in percent, with a cancel button. */
@Composable
fun DownloadProgressDialog(visible: Boolean, progress: Long, onCancel: () -> Unit) {
    // When not visible, nothing is composed and the dialog leaves the screen.
    if (!visible) return
    // The empty dismiss handler keeps back presses and outside taps from closing it, so only
    // onCancel ends it.
    Dialog(onDismissRequest = {}) {
        Column(
            Modifier.clip(RoundedCornerShape(8.dp)).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The value is shown as given, with no clamping to 0 to 100.
            Text("下载中 $progress%", color = Color.White)
            TextButton(onClick = onCancel) { Text("取消") }
        }
    }
}

/** The note shown once a save ended, with the success or failure text. */
@Composable
fun SaveResultTip(visible: Boolean, success: Boolean, text: String) {
    if (!visible) return
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        // On failure the caller's text is ignored and a fixed message is shown.
        Text(if (success) text else "保存失败", color = Color.White, fontSize = 13.sp)
    }
}

/** The counts of a post as drawn on its poster: likes, comments and @s, not tappable. */
@Composable
fun BlogOperation(blog: Blog, iconColor: Color, countColor: Color, textColor: Color) {
    // Read-only counterpart of the operation row, with the colors given by the caller and no click
    // handlers.
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        SvgIcon("svg/like_line.svg", "", Modifier.size(14.dp), iconColor)
        Text("${blog.blogAgrees}", color = countColor, fontSize = 12.sp)
        SvgIcon("svg/comment_line.svg", "", Modifier.size(14.dp), iconColor)
        Text("${blog.comments}", color = countColor, fontSize = 12.sp)
        SvgIcon("svg/ic_comment_at.svg", "", Modifier.size(14.dp), iconColor)
        Text("${blog.ats}", color = countColor, fontSize = 12.sp)
    }
}

/** A text cut to maxLines lines, ending in an ellipsis. */
@Composable
fun MaxLinesText(text: String, maxLines: Int, modifier: Modifier, style: TextStyle) {
    // Text past maxLines is cut and ends in an ellipsis.
    Text(text, modifier = modifier, style = style, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
}

/** What an image loader gets for an address: a local file for a path, else the address itself. */
fun resolveImageData(url: String): Any = if (url.startsWith("/")) File(url) else url
