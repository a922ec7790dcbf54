/*
 * Shows a blog's comments in a LazyColumn fed by CommentState from CommentViewModel. The next page
 * loads whenever the last row is in view. Each row is drawn by CommentItemRenderer, which gets the
 * callbacks, scope and list state. The CommentList object draws one comment with its replies and
 * its expand row, and both levels share a private row. Delete is offered only to a logged-in user
 * who wrote the comment or owns the blog.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.CommentDto
import app.state.CommentState
import app.util.clickableWithoutRipple
import com.zalnelix.repository.store.UserStore
import com.zalnelix.viewModel.CommentViewModel

/**
 * The comments of blog [blogId], newest first, each with its loaded replies; the next page loads
 * when the last comment comes into view. The writer of a comment, or the blog's author
 * [authorId], may delete it.
 */
@Composable
fun CommentList(
    blogId: Long,
    authorId: Long,
    commentViewModel: CommentViewModel,
    commentState: CommentState,
    tapImage: (String) -> Unit,
    tapUser: (Long) -> Unit,
    isDark: Boolean,
    onDeleteComment: (CommentDto) -> Unit,
    onDeleteReply: (CommentDto, Long, Long) -> Unit,
    onReplyComment: (CommentDto) -> Unit,
    onReplyReply: (CommentDto) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list state is kept here and also handed to the renderer.
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val items = commentState.comments
    // derivedStateOf makes atEnd change only when the comparison flips, not on every scroll frame.
    // On an empty list there is no visible item, so null is compared with -1 and atEnd is false.
    val atEnd by remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == listState.layoutInfo.totalItemsCount - 1 } }
    // Keyed on the size as well, so if a page arrives while the last row is still visible the
    // check runs again. Loading stops once hasMore is false.
    LaunchedEffect(atEnd, items.size) {
        // The next page asks for 20 comments, passing false as the second argument.
        if (atEnd && items.isNotEmpty() && commentState.hasMore) commentViewModel.loadComments(blogId, false, 20)
    }
    // A new renderer is built on each recomposition, so it always holds the current list and
    // state.
    val renderer = CommentItemRenderer(
        items, commentState, authorId, isDark, onDeleteComment, onDeleteReply, tapImage, commentViewModel,
        coroutineScope, listState, onReplyReply, onReplyComment, tapUser,
    )
    LazyColumn(modifier = modifier.fillMaxWidth(), state = listState) {
        // Keying rows by comment id keeps each row's state with its comment when comments are
        // added or removed.
        items(items.size, key = { items[it].id }) { index -> renderer.renderItem(this, index) }
    }
}

/** Shown in place of the list while the blog has no comment. */
@Composable
fun EmptyComment() {
    // This plain gray line is all that is drawn while the blog has no comment.
    Text("还没有评论，快来抢沙发吧", color = Color.Gray, fontSize = 13.sp)
}

/**
 * Holds the drawing of one comment and its replies, used through the renderer.
 */
object CommentList {
    /**
     * One comment: author, text, like, then its replies and a "more replies" row while the
     * comment has replies not yet loaded ([pages] holds the next reply page of each comment).
     */
    @Composable
    fun renderCommentItem(
        authorId: Long,
        pages: Map<Long, Int>,
        item: CommentDto,
        subComments: List<CommentDto>,
        isDark: Boolean,
        removeComment: (CommentDto) -> Unit,
        removeSubComment: (CommentDto) -> Unit,
        tapImage: (String) -> Unit,
        loadMore: () -> Unit,
        tapContent: () -> Unit,
        subCommentTap: (CommentDto) -> Unit,
        tapContentFn: (CommentDto) -> Unit,
        tapUser: (Long) -> Unit,
        toggleComment: (Boolean, CommentDto, CommentDto) -> Unit,
    ) {
        // Replies and the expand row sit under the comment, indented 40dp.
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
            // A like on the top comment asks for the opposite of its agreed state and passes an
            // empty CommentDto as the reply, which marks the top comment itself as the target.
            CommentRow(item, authorId, isDark, { tapContentFn(item) }, { removeComment(item) }, tapImage, tapUser) {
                toggleComment(!item.agreed, item, CommentDto())
            }
            // Only loaded replies are drawn, in the order given.
            subComments.forEach { sub ->
                Box(Modifier.padding(start = 40.dp, top = 6.dp)) {
                    // Replies use the same row as top comments, indented 40dp.
                    CommentRow(sub, authorId, isDark, { subCommentTap(sub) }, { removeSubComment(sub) }, tapImage, tapUser) {
                        // A like on a reply passes both the parent comment and the reply.
                        toggleComment(!sub.agreed, item, sub)
                    }
                }
            }
            // The row shows only while more replies exist than are loaded: with subCount 5 and 2
            // loaded, more is 3.
            if (item.subCount > subComments.size) {
                val more = item.subCount - subComments.size
                // With no reply page fetched yet, the text names the count; after that it is
                // generic. A tap calls tapContent while no reply is loaded, and loadMore
                // otherwise.
                Text(
                    if ((pages[item.id] ?: 0) == 0) "展开${more}条回复" else "展开更多回复",
                    Modifier.padding(start = 40.dp, top = 6.dp).clickableWithoutRipple { if (subComments.isEmpty()) tapContent() else loadMore() },
                    color = Color.Gray, fontSize = 12.sp,
                )
            }
        }
    }

    /**
     * Shared by top comments and replies; the callbacks decide which one a tap affects.
     */
    @Composable
    private fun CommentRow(
        c: CommentDto, authorId: Long, isDark: Boolean, tap: () -> Unit, remove: () -> Unit,
        tapImage: (String) -> Unit, tapUser: (Long) -> Unit, like: () -> Unit,
    ) {
        // Unspecified lets Text use its default color outside dark mode.
        val textColor = if (isDark) Color.White else Color.Unspecified
        Column(Modifier.fillMaxWidth()) {
            // Tapping the name passes the writer's user id to tapUser.
            Text(c.nickname, Modifier.clickableWithoutRipple { tapUser(c.userId) }, color = Color.Gray, fontSize = 12.sp)
            // The reply prefix is added only when the comment answers a named user.
            val reply = if (c.replyNickName.isNotEmpty()) "回复 ${c.replyNickName}：" else ""
            Text(reply + c.content, Modifier.clickableWithoutRipple(onClick = tap), color = textColor, fontSize = 14.sp)
            // An attached image shows as a tappable placeholder that hands its address to
            // tapImage.
            if (c.image.isNotEmpty()) Text("[图片]", Modifier.clickableWithoutRipple { tapImage(c.image) }, color = Color.Gray)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The label reflects the comment's own agreed flag, followed by its count.
                Text((if (c.agreed) "已赞 " else "赞 ") + c.agrees, Modifier.clickableWithoutRipple(onClick = like), color = Color.Gray, fontSize = 12.sp)
                Spacer(Modifier.width(16.dp))
                // An id of 0 means nobody is logged in, so no delete is offered.
                val me = UserStore.getUserId()
                // Delete is shown to the comment's writer or to the blog's author.
                if (me != 0L && (me == c.userId || me == authorId)) {
                    Text("删除", Modifier.clickableWithoutRipple(onClick = remove), color = Color.Gray, fontSize = 12.sp)
                }
            }
        }
    }
}
