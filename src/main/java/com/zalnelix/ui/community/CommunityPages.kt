/*
 * Holds the function objects a community screen hands to its lazy lists, effects and flows. Key
 * and content-type adapters take a list position, look the item up in the list they were built
 * with and pass it to a supplied lambda. Row renderers fetch one item by index and pair it with a
 * tap action. Blog handlers forward a blog to BlogViewModel4. ScreenCaptureRestorer undoes a
 * capture-protection effect. Adapters and renderers index their own list copies, so they only
 * match the drawn rows while built from the same list.
 */
package com.zalnelix.ui.community

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import app.dto.resp.CommunityCandidate
import app.dto.resp.CommunityDto
import app.dto.resp.UserItem
import app.community.CommunityAdminUiState
import app.community.CommunityDetailUiState
import app.state.BlogState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.video.ReelRouteStore
import com.zalnelix.viewModel.BlogViewModel4
import java.util.function.Consumer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class CommunityPages {
    class RemovableUserContentTypeAdapter(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any>
    ) : (Any?) -> Any? {
        /**
         * The cast fails for a non-Int argument, and any index outside 0 until items.size throws
         * before the lambda runs.
         */
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> contentType.invoke(items[idx]) }
    }

    object NoOpRemoveUser : (Any?) -> Any? {
        /**
         * Returns null whatever item it receives.
         */
        override fun invoke(item: Any?): Nothing? {
            return null
        }
    }

    class RemovableUserKeyAdapter(
        private val key: (Any?) -> Any?,
        private val items: List<Any>
    ) : (Any?) -> Any? {
        /**
         * Same position-to-item lookup as the content-type adapter, but the result comes from the
         * key lambda.
         */
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> key.invoke(items[idx]) }
    }

    class RemovableUserListItem(
        private val items: List<UserItem>,
        private val pendingRemoveUser: MutableState<UserItem?>
    ) : @Composable LazyItemScope.(Int) -> Unit {
        @Composable
        override fun invoke(scope: LazyItemScope, index: Int) {
            renderRemovableUserItem(scope, index)
        }

        @Composable
        public fun renderRemovableUserItem(scope: LazyItemScope, index: Int) {
            // The tap lambda below captures this row's user, so a later tap acts on the user drawn
            // at this index even after the list changes.
            val user: UserItem = items.get(index)
            showPaymentFooter(user, { bindPaymentState(pendingRemoveUser, user) })
        }
    }

    class CommunityKeyAdapter(
        private val key: (Any?) -> Any?,
        private val items: List<Any?>
    ) : (Any?) -> Any? {
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> key.invoke(items[idx]) }
    }

    class CommunityListItem(
        private val items: List<CommunityDto>,
        private val navHostController: AppRouteActions
    ) : @Composable LazyItemScope.(Int) -> Unit {
        @Composable
        override fun invoke(scope: LazyItemScope, index: Int) {
            renderCommunityItem(scope, index)
        }

        @Composable
        public fun renderCommunityItem(scope: LazyItemScope, index: Int) {
            val community: CommunityDto = items.get(index)
            // A fresh AppRouteActions wraps the controller on each tap and opens the community by
            // both its id and its number.
            showPaymentMethods(community, { AppRouteActions(navHostController).openCommunity(community.id, community.communityNo) })
        }
    }

    // Unregisters the screen recording callback and clears FLAG_SECURE unless it was already set.
    class ScreenCaptureRestorer(
        private val recordingCallback: Ref.ObjectRef<Consumer<Int>?>,
        private val windowManager: WindowManager,
        private val wasSecure: Boolean,
        private val window: Window
    ) : DisposableEffectResult {
        override fun dispose() {
            // removeScreenRecordingCallback exists only from this API level, so older devices skip
            // it; if the Ref still holds null, nothing is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                recordingCallback.element?.let { callback -> windowManager.removeScreenRecordingCallback(callback) }
            }
            // wasSecure is fixed when the restorer is built, so a flag that was already on before
            // the effect stays on.
            if (!wasSecure) window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    class BlogSelectHandler(private val blogViewModel: BlogViewModel4) : (Blog) -> Unit {
        override fun invoke(blog: Blog) { blogViewModel.setCurrentBlog(blog) }
    }

    object NoOpCommunitySelect : (Any?) -> Any? {
        override fun invoke(item: Any?): Nothing? {
            return null
        }
    }

    class CountingCollector(private val downstream: FlowCollector<Int>) : FlowCollector<BlogState> {
        /**
         * Only the flag field of each BlogState goes downstream, and each emit suspends until the
         * downstream collector takes it.
         */
        override suspend fun emit(flag: BlogState) { downstream.emit(flag.flag) }
    }

    class OpenBlogVideoAction(
        private val detail: CommunityDetailUiState,
        private val navHostController: AppRouteActions,
        private val blog: Blog
    ) : (ReelRouterParma) -> Unit {
        override fun invoke(videoParam: ReelRouterParma) {
            // Only blogs with a video url take part in the reel; fall back to the tapped blog alone.
            val videos: MutableList<Blog> = mutableListOf()
            // A blog counts as a video only when its url is not blank; the order of detail.blogs
            // is kept.
            detail.blogs.forEach { item -> item.video.url.takeIf { it.isNotBlank() }?.let { videos.add(item) } }
            val routeBlogs: List<Blog> = videos.takeIf { it.isNotEmpty() } ?: listOf(blog)
            // With videos [A, B, C] and B tapped, startIndex is 1; if the tapped blog is not among
            // them, indexOfFirst gives -1, which becomes 0, so the reel starts at A.
            val startIndex: Int = routeBlogs.indexOfFirst { it.blogId == blog.blogId }.coerceAtLeast(0)
            // The blog list stays in ReelRouteStore and only the returned token travels with the
            // route.
            val routeTokenValue: String = ReelRouteStore.saveRoute(routeBlogs)
            // copy keeps the other fields of videoParam and sets the community reel type, the
            // start index, swipe and the token.
            AppRouteActions(navHostController).navigate(
                videoParam.copy(
                    ReelType.COMMUNITY,
                    startIndex,
                    swipe = true,
                    routeToken = routeTokenValue
                )
            )
        }
    }

    class CommunityContentTypeAdapter(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any?>
    ) : (Any?) -> Any? {
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> contentType.invoke(items[idx]) }
    }

    class ConfirmRemoveBlogAction(
        private val blog: Blog,
        private val pendingRemoveBlog: MutableState<Blog?>
    ) : () -> Unit {
        /**
         * Each instance holds one blog, so updateSwitchState always receives the blog this action
         * was built for.
         */
        override fun invoke() { updateSwitchState(pendingRemoveBlog, blog) }
    }

    class UserKeyAdapter(
        private val key: (Any?) -> Any?,
        private val items: List<Any>
    ) : (Any?) -> Any? {
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> key.invoke(items[idx]) }
    }

    class BlogRemoveHandler(private val blogViewModel: BlogViewModel4) : (Blog) -> Unit {
        /**
         * Removal is left entirely to the view model; nothing is changed here.
         */
        override fun invoke(blog: Blog) { blogViewModel.removeBlog(blog) }
    }

    object NoOpUserSelect : (Any?) -> Any? {
        override fun invoke(item: Any?): Nothing? {
            return null
        }
    }

    object NoOpAction : () -> Unit {
        /**
         * Does nothing, for places that need a click action without behaviour.
         */
        override fun invoke() { Unit }
    }

    class EmptyObserver : DisposableEffectResult {
        /**
         * Nothing to undo, for effects that register nothing.
         */
        override fun dispose() { Unit }
    }

    class UserContentTypeAdapter(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any>
    ) : (Any?) -> Any? {
        override fun invoke(index: Any?): Any? = (index as Int).let { idx -> contentType.invoke(items[idx]) }
    }

    class UserListItem(
        private val items: List<CommunityCandidate>,
        private val selectedUserId: Long?,
        private val admin: CommunityAdminUiState,
        private val onSelect: (Long) -> Unit
    ) : @Composable LazyItemScope.(Int) -> Unit {
        @Composable
        override fun invoke(scope: LazyItemScope, index: Int) {
            renderUserItem(scope, index)
        }

        @Composable
        public fun renderUserItem(scope: LazyItemScope, index: Int) {
            val user: CommunityCandidate = items.get(index)
            // With selectedUserId 7, only the row whose userId is 7 is selected; with null, no row
            // is.
            val selected: Boolean = selectedUserId != null && selectedUserId == user.userId
            // The third argument is the negation of admin.submitting, so it is false while a
            // submit is in progress.
            renderSheetContent(user, selected, !admin.submitting, { onSelect.invoke(user.userId) })
        }
    }

}
