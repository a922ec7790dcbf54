/*
 * Loads one post from the server by id and shows its detail together with its comment, share and
 * "more" sheets. The loaded blog is kept in BlogDetailsViewModel, and comments are kept in
 * CommentViewModel. The page picks a spinner, a not-found text, the account-deleted page or the
 * full detail from that state and a local failure flag. All view models come from one
 * ViewModelProvider on the given owner, so BlogShareSheet and BlogMorePop work on the same
 * instances as the page. blogDetailDestination connects the page to BlogDetailParam entries on the
 * back stack.
 */
package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import app.dto.request.GetBlogDto
import app.dto.resp.Blog
import app.util.clickableWithoutRipple
import coil.compose.SubcomposeAsyncImage
import com.zalnelix.AppConfig
import com.zalnelix.repository.http.MediaHttp
import androidx.navigation3.runtime.EntryProviderScope
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.router.composable
import com.zalnelix.router.OtherPageParam
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.component.CommentList
import com.zalnelix.ui.component.CommentListComposables
import com.zalnelix.ui.component.LikeBtnHorizontal
import com.zalnelix.ui.component.submitAgreeVote
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.CommentViewModel
import app.state.AtState
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.common.ShareBlog
import com.zalnelix.ui.common.shareBlog
import com.zalnelix.viewModel.BlogViewModel2
import androidx.compose.ui.platform.LocalContext
import com.zalnelix.ui.reel.ShareToFriendJob
import com.zalnelix.viewModel.BlogViewModel3
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.ui.common.Material3BottomDialogSheet
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.FriendListViewModel
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch

/** Blog status of a post whose author closed the account (the backend sends it with getBlog). */
const val BLOG_AUTHOR_DELETED = -2

/**
 * The detail of blog [blogId]: its author, text and images, the like button and the comments
 * ("说点什么" opens the comment list). A post whose author is gone shows the account-deleted page.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun BlogDetailPage(
    scope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    blogId: Long,
    uuid: String,
    shareKey: String,
    imgIndex: Int,
    detailsType: BlogDetailsType,
    onDismiss: () -> Unit,
) {
    // The provider is remembered per owner, and indexing it by class returns that owner's single
    // instance of the class.
    val viewModelProvider = remember(owner) { ViewModelProvider(owner) }
    val detailsVm = viewModelProvider[BlogDetailsViewModel::class]
    val commentVm = viewModelProvider[CommentViewModel::class]
    val detailState by detailsVm.state.collectAsState()
    val commentState by commentVm.state.collectAsState()
    // This flag is set only when getBlog fails; once it is set and no blog is present, the spinner
    // turns into the not-found text.
    var failed by remember { mutableStateOf(false) }
    var showComment by remember { mutableStateOf(false) }
    // showShare is a MutableState object, not a delegated var, because BlogShareSheet receives the
    // state itself and closes the sheet by writing it.
    val showShare = remember { mutableStateOf(false) }
    var showMore by remember { mutableStateOf(false) }
    val moreVm = viewModelProvider[BlogViewModel3::class]

    // Every open fetches the post again, so counts and the viewer's like reflect the server.
    LaunchedEffect(blogId) {
        // The details type and the loading flag are set before the request, and loading is cleared
        // after either outcome.
        detailsVm.setDetailsType(detailsType)
        detailsVm.setLoading(true)
        // On success the fetched Blog replaces the one in the view model's state.
        MediaHttp.postJson<GetBlogDto, Blog>(MediaHttp.host + "/service/blog/getBlog", GetBlogDto(blogId))
            .onSuccess { detailsVm.updateBlogState(it) }
            .onFailure { failed = true }
        detailsVm.setLoading(false)
        // Comments are requested after the post whether or not the post loaded, with a page size
        // of 20.
        commentVm.setBlogId(blogId)
        commentVm.loadComments(blogId, true, 20)
    }

    // The view model can still hold a previous post. A blog with a different id counts as not
    // loaded, so the old post is never shown under the new id.
    val blog = detailState.blog?.takeIf { it.id == blogId }
    when {
        // The branches are checked in order: no blog and no failure shows the spinner, a failure
        // shows the not-found text, and a blog with status -2 shows the account-deleted page.
        blog == null && !failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        blog == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("内容不存在") }
        blog.status == BLOG_AUTHOR_DELETED -> AccountDeletedPageKt.AccountDeletedPage(currentComposer, 0)
        else -> Box(Modifier.fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                item {
                    Text(
                        blog.nickname,
                        Modifier.padding(vertical = 12.dp).clickableWithoutRipple {
                            // Tapping the author's name opens their page with the id, profile and
                            // nickname taken from the post.
                            page.navigateToOther(OtherPageParam(blog.userId, blog.profile, blog.nickname))
                        },
                    )
                }
                if (blog.content.isNotEmpty()) item { Text(blog.content) }
                // A video post plays full screen in the reel pager, with the related videos below it.
                if (blog.resource.video.isNotEmpty()) item {
                    Text("播放视频", Modifier.padding(top = 8.dp).clickableWithoutRipple {
                        page.navigateToReel(ReelRouterParma(ReelType.BLOG, blogId = blog.id, blogNickname = blog.nickname, blogContent = blog.content,
                            blogUserId = blog.userId, blogVideo = blog.resource.video, cover = blog.cover, blogKind = blog.type))
                    })
                }
                // The tapped index goes to the preview with the full image list and the post id as
                // text.
                itemsIndexed(blog.resource.images) { index, url ->
                    SubcomposeAsyncImage(
                        model = url, contentDescription = null, contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                            .clickableWithoutRipple { page.toImagePreview(index, blog.resource.images, blog.id.toString()) },
                        content = CommentListComposables.getAsyncImageLambda(),
                    )
                }
                item {
                    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        LikeBtnHorizontal(isAgree = blog.liked, agreeCount = blog.likeCount) {
                            // The new like state is the opposite of the current one, sent as 1 to
                            // like and -1 to unlike.
                            val liked = !blog.liked
                            // The button's state and count change only inside this callback, once
                            // submitAgreeVote calls it.
                            submitAgreeVote(BlogAgreeDto(blog.id, emptyList(), if (liked) 1 else -1), CommentOperationDto(blog.id, 0, 0, 0)) {
                                // A copy: the state's own blog, changed in place, would equal the next state's.
                                val blog = blog.copy()
                                // Liking goes through the view model's incrementLikes; unliking
                                // lowers the copy's count here. A liked post with 10 likes becomes
                                // 9 likes and not liked.
                                if (liked) detailsVm.incrementLikes(blog) else blog.likeCount--
                                blog.liked = liked
                                detailsVm.updateBlogState(blog)
                            }
                        }
                        // The larger of the two counts is shown: a loaded total of 3 against a
                        // post count of 5 shows 5.
                        Text("评论 ${commentState.totalCount.coerceAtLeast(blog.commentCount)}")
                        Text("分享 ${blog.shareCount}", Modifier.clickableWithoutRipple { showShare.value = true })
                        // The post is handed to BlogViewModel3 before the sheet opens, so the
                        // sheet's actions apply to this post.
                        Text("更多", Modifier.clickableWithoutRipple { moreVm.setBlog(blog); showMore = true })
                    }
                }
                // The hint only opens the comment list; it does not post anything itself.
                item { DetailsCommentHint { showComment = true } }
            }
            // The comment list covers the bottom 60% of the page on a white background.
            if (showComment) {
                // After a comment is deleted, the new count n is written into a copy of the post,
                // so the count in the action row follows it.
                CommentList(
                    blogId = blog.id, authorId = blog.userId, commentViewModel = commentVm, commentState = commentState,
                    tapImage = {}, tapUser = { page.navigateToOther(OtherPageParam(it)) }, isDark = false,
                    onDeleteComment = { commentVm.deleteComment(it) { n -> detailsVm.updateBlogState(blog.copy().also { b -> b.commentCount = n }) } },
                    onDeleteReply = { reply, commentId, replyId -> commentVm.deleteReply(commentId, replyId, reply) },
                    onReplyComment = { commentVm.replyComment(it) }, onReplyReply = { commentVm.replyToReply(it) },
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxHeight(0.6f).background(Color.White),
                )
            }
            // More: the author deletes the post or sets who sees it; a reader is not interested, reports or blocks.
            Material3BottomDialogSheet(showMore, { showMore = false }) {
                // Deleting closes the sheet and then calls onDismiss, which the destination makes
                // a back navigation. onFail blocks the post's author.
                BlogMorePop(
                    blog, navController = page, viewModelProvider = viewModelProvider, onClose = { showMore = false },
                    onRemove = { page.navigateBack() }, onFail = { moreVm.blockUser(blog.userId) { _, _ -> } },
                    onDelete = { moreVm.deleteBlog(blog.id, blog.type.toByte()) { showMore = false; onDismiss() } },
                )
            }
            // The share sheet is always composed; its show state decides whether it appears.
            BlogShareSheet(blog, showShare, page, viewModelProvider)
        }
    }
}



/**
 * The share sheet of [blog]: sending it to a friend posts its card into their chat and counts the share; copy link
 * puts its link on the clipboard; "not interested" drops it from the reader's recommendations, block its author.
 */
@Composable
fun BlogShareSheet(blog: Blog, show: MutableState<Boolean>, page: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // Looked up from the page's provider, so these are the same instances the detail page uses.
    val friendVm = viewModelProvider[FriendListViewModel::class]
    val friendState by friendVm.state.collectAsState()
    val moreVm = viewModelProvider[BlogViewModel3::class]
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Each time the sheet opens, the friend list is loaded again.
    LaunchedEffect(show.value) { if (show.value) friendVm.loadFriends(true) }
    // One close lambda serves every callback that only has to hide the sheet.
    val close = { show.value = false }
    ShareBlog(
        show.value, viewModelProvider, friendState.list, { userId, msg ->
            val job = ShareToFriendJob(viewModelProvider[ChatViewModel2::class], listOf(userId), show,
                mutableStateOf(AtState(currentBlog = blog)), msg, viewModelProvider[BlogViewModel4::class])
            // The job runs in the sheet's composition scope, so leaving the screen cancels a send
            // that has not finished.
            scope.launch { job.runScoped(this) }
        }, emptyList(), close, close, close, close, false, false, close, close, close,
        { shareBlog(viewModelProvider[BlogViewModel2::class], blog, context) { show.value = it } }, close,
        { moreVm.notInterested(blog.id) { close(); page.navigateBack() } }, close,
        { moreVm.blockUser(blog.userId) { _, _ -> } }, close, page,
    )
}

/** The detail route: a [BlogDetailParam] on the back stack shows [BlogDetailPage]; leaving it goes back. */
@OptIn(ExperimentalSharedTransitionApi::class)
fun EntryProviderScope<Any>.blogDetailDestination(scope: SharedTransitionScope, page: AppRouteActions, owner: ViewModelStoreOwner) {
    // The entry is registered for BlogDetailParam keys, and the key's fields become the page's
    // arguments.
    composable<BlogDetailParam> { key ->
        AppConfig.appCurrentPage.set(key::class.java.name)
        // onDismiss navigates back, so deleting the post from the More sheet also leaves this
        // page.
        BlogDetailPage(scope, this, page, owner, key.blogId, key.uuid, key.shareKey, key.imgIndex, key.detailsType) { page.navigateBack() }
    }
}
