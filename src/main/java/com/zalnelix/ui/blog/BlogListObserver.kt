/*
 * Reports which followed blog sits at the top of the visible list to the view model. invoke maps
 * the first visible index to a Blog inside a snapshotFlow and only runs while the lifecycle is at
 * least STARTED. Values are dropped while isCurrentPage is false, and a value with the same blogId
 * as the one before it is skipped. collectBlog then sets the current blog and records history at
 * most once per id. Ids stay in historyBlogIds until whoever owns that set clears it.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import app.dto.resp.Blog
import app.state.BlogListState
import com.zalnelix.BitApplication
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

class BlogListObserver(
    private val lifecycleOwner: LifecycleOwner,
    private val listState: LazyListState,
    private val headerCount: Int,
    private val blogListState: State<*>,
    private val isCurrentPage: Boolean,
    private val vm: BlogViewModel4,
    private val historyBlogIds: MutableSet<Long>,
    private val bitApp: BitApplication
) {
    /**
     * 列表可见状态观察
     */
    private fun  blogListSnapshot(listState: LazyListState, headerCount: Int, blogListState: State<*>): Blog?{
        // The first headerCount rows hold no blog: with headerCount 1, index 3 gives
        // followedList[2], and index 0 gives getOrNull(-1), which is null.
        return findItemAtIndex(listState, headerCount, blogListState)
    }

    private fun sameBlogId(a: Blog?,b :Blog?):Boolean{
        // Two nulls count as equal, so scrolling between header rows emits null only once.
        return a?.blogId == b?.blogId
    }

    private suspend fun collectBlog(blog: Blog?){
        vm.setCurrentBlog(blog)
        // Deduplication above uses blogId, while history here is keyed on id, so a blog already in
        // the set sets the current blog but is not recorded again.
        if (blog != null && blog.id !in historyBlogIds) {
            historyBlogIds += blog.id
            vm.recordHistory(blog.id, 1, bitApp)
        }
    }

    /**
     * snapshotFlow never completes, so this suspends until the caller's coroutine is cancelled;
     * collectLatest cancels an unfinished collectBlog when a newer blog arrives.
     */
    operator suspend fun invoke(scope: CoroutineScope){
        snapshotFlow {
            blogListSnapshot(listState,headerCount,blogListState)
        }.flowWithLifecycle(lifecycleOwner.lifecycle,Lifecycle.State.STARTED)
            .filter { isCurrentPage }
            .distinctUntilChanged { a: Blog?, b: Blog? ->
                sameBlogId(a,b)
            }.collectLatest { blog: Blog? ->
                collectBlog(blog)
            }
    }
}

// The followed blog at the list's first visible item; the first headerCount items hold no blog.
internal fun findItemAtIndex(listState: LazyListState, headerCount: Int, blogListState: State<*>): Blog? =
    (blogListState.value as BlogListState).followedList.getOrNull(listState.firstVisibleItemIndex - headerCount)
