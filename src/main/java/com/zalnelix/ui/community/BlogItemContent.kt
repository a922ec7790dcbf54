/*
 * Renders one blog row of a lazy list from its index. It reads the Blog at that index, works out
 * aspect ratio, video flags and a content description, remembers the row's callbacks, and hands
 * everything to renderBlogItemScreen. Video state comes from comparing the row's blogId with
 * blogViewModel.currentBlog. Reading isReadyToPlay and blogUpdateFlag ties the row's recomposition
 * to those states. Remove requests are not carried out here; they are parked in pendingRemoveBlog
 * for other code to act on. Each callback is remembered in slot order and keyed on the instances
 * it captures.
 */
package com.zalnelix.ui.community

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.ViewModelStoreOwner
import app.community.CommunityDetailUiState
import app.dto.TagsDto
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

/**
 * items must hold a Blog at every index the list asks for, since each index is cast to Blog.
 */
private class BlogItemContent(
    private val items: List<Any?>,
    private val blogViewModel: BlogViewModel4,
    private val videoManager: VideoManager,
    private val navHostController: AppRouteActions,
    private val viewModelProvider: ViewModelStoreOwner,
    private val isCommunityAdmin: Boolean,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val detail: CommunityDetailUiState,
    private val searchViewModel: SearchViewModel,
    private val isReadyToPlay: State<Boolean>,
    private val blogUpdateFlag: State<Int>,
    private val pendingRemoveBlog: MutableState<Blog?>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // When the caller supplied no change bits for scope, ask the composer and mark scope as
        // changed (4) or unchanged (2).
        var dirty = if ((changed and 6) == 0) {
            changed or (if (composer.changed(scope)) 4 else 2)
        } else {
            changed
        }

        // Index is handled the same way: 32 if it changed, 16 if it did not.
        if ((changed and 48) == 0) {
            if (composer.changed(index)) {
                dirty = (dirty or 32)
            } else {
                dirty = (dirty or 16)
            }
        }

        // The body runs unless the composer reports it may skip; on a skip, skipToGroupEnd keeps
        // the previous output.
        if (composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }

            val item = items[index]
            val dirty1 = dirty and 126
            // Fails for any item that is not a Blog.
            val blog = item as Blog
            composer.startReplaceableGroup(-2067028564)
            // Width over height, falling back to 1f when either side is zero or negative; e.g.
            // 1080 by 1920 gives 0.5625, while 0 by 1920 gives 1f.
            val ratio = if (blog.media.width > 0 && blog.media.height > 0) {
                blog.media.width.toFloat() / blog.media.height.toFloat()
            } else {
                1f
            }
            // Blog types 10, 11, 3 and 2 count as video.
            val isVideo = blog.type == 10 || blog.type == 11 || blog.type == 3 || blog.type == 2
            // Only the row whose blogId equals the view model's current blog can be the managed
            // video, and it is ready only while isReadyToPlay is true.
            val isManagedVideo = blogViewModel.currentBlog?.blogId == blog.blogId && isVideo
            val contentDescription = "CommunityDetail"
            // e.g. a blog with id 42 gets the description "42CommunityDetail".
            val desc = "${blog.id}$contentDescription"
            val isReady = blogViewModel.currentBlog?.blogId == blog.blogId && isReadyToPlay.value
            val videoPlayer = videoManager.player
            // Reading the state here makes the row recompose whenever the flag changes, and the
            // count is passed on to renderBlogItemScreen.
            val currentCount = blogUpdateFlag.value

            // Each rememberedValue call takes the next remembered slot in this group, so these
            // blocks must keep their order. Each block rebuilds its lambda only when a captured
            // instance changes or the slot is still empty.
            val selectedChanged = composer.changedInstance(blogViewModel)
            var onSelected = composer.rememberedValue()
            if (selectedChanged || onSelected === Composer.Empty) {
                onSelected = { currentBlog: Blog -> blogViewModel.selectBlog(currentBlog) }
                composer.updateRememberedValue(onSelected)
            }

            val deleteChanged = composer.changedInstance(blogViewModel)
            var onDelete = composer.rememberedValue()
            if (deleteChanged || onDelete === Composer.Empty) {
                onDelete = { currentBlog: Blog -> blogViewModel.removeBlog(currentBlog) }
                composer.updateRememberedValue(onDelete)
            }

            val previewChanged = composer.changedInstance(detail) or composer.changedInstance(blog) or composer.changedInstance(navHostController)
            var onPreview = composer.rememberedValue()
            if (previewChanged || onPreview === Composer.Empty) {
                // Uses the detail's navMediaId first, then the media's id-or-file-id when it is
                // not blank, and otherwise null.
                onPreview = { blogId: Long? ->
                    val mediaId = detail.navMediaId ?: blog.media.idOrFileId().takeUnless(String::isBlank)
                    navHostController.openBlogVideo(blogId = blogId, dto = blog, mediaId = mediaId, fileId = blog.media.fileId, fileKey = blog.media.fileKey, navMedia = detail.navMedia, fileName = blog.media.fileName)
                }
                composer.updateRememberedValue(onPreview)
            }

            // A no-op back callback with no keys, created once.
            var onBack = composer.rememberedValue()
            if (onBack === Composer.Empty) {
                onBack = {
                    Unit
                }
                composer.updateRememberedValue(onBack)
            }

            val removeChanged = composer.changedInstance(blog)
            var onRemove = composer.rememberedValue()
            if (removeChanged || onRemove === Composer.Empty) {
                // Only records the blog for removal; whatever observes pendingRemoveBlog acts on
                // it.
                onRemove = {
                    pendingRemoveBlog.value = blog
                }
                composer.updateRememberedValue(onRemove)
            }

            val tagClickChanged = composer.changedInstance(blogViewModel) or composer.changedInstance(searchViewModel)
            var onTagClick = composer.rememberedValue()
            if (tagClickChanged || onTagClick === Composer.Empty) {
                onTagClick = TagClickAction(blogViewModel, searchViewModel)
                composer.updateRememberedValue(onTagClick)
            }

            val blogSelectChanged = composer.changedInstance(blogViewModel)
            var onBlogSelect = composer.rememberedValue()
            if (blogSelectChanged || onBlogSelect === Composer.Empty) {
                onBlogSelect = BlogSelectAction(blogViewModel)
                composer.updateRememberedValue(onBlogSelect)
            }

            // Arguments are positional. Any change to renderBlogItemScreen's parameter list must
            // be matched here, including the trailing integers passed after composer.
            renderBlogItemScreen(
                isManagedVideo,
                false,
                ratio,
                isReady,
                videoPlayer,
                videoManager,
                blog,
                navHostController,
                viewModelProvider,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                isCommunityAdmin,
                index,
                currentCount,
                contentDescription,
                desc,
                sharedTransitionScope,
                animatedContentScope,
                onSelected as (Blog) -> Unit,
                onDelete as (Blog) -> Unit,
                null,
                onPreview as (Long?) -> Unit,
                null,
                onBack as () -> Unit,
                onRemove as () -> Unit,
                onTagClick as (TagsDto, Long) -> Unit,
                onBlogSelect as (Blog) -> Unit,
                composer,
                0,
                (((dirty1 shl 18) and 0x1c00000) or 0x30030000),
                100663296,
                0,
                167804418,
                0,
            )

            // Closes the group opened before the ratio; the start and the end must pair before the
            // return.
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        // Reached only when skipping, so nothing in the row is recomposed.
        composer.skipToGroupEnd()
    }
}
