package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.state.TimeLineState
import com.zalnelix.viewModel.ProfileViewModel
import kotlinx.coroutines.flow.FlowCollector

class VisibleBlogSelector(
    private val listState: LazyListState,
    private val pageShow: MutableState<Boolean>,
    private val timeLineState: State<TimeLineState>,
    private val profileVm: ProfileViewModel
) : FlowCollector<Pair<*, *>> {
    override suspend fun emit(value: Pair<*, *>) {
        handleVisibleItems(value)
    }

    suspend fun handleVisibleItems(s: Pair<*, *>) {
        if (pageShow.value) {
            val info = listState.layoutInfo
            // Area is clipped only at the edge the item crosses. Offset -30 and size 100 give 70;
            // offset 500 with viewport end 800 gives 300 when the size is 300 or more.
            val viewportEnd = info.viewportEndOffset

            // Pick the blog whose list item currently occupies the largest visible area
            val visibleWithArea = info.visibleItemsInfo.mapNotNull { item ->
                val visibleArea = if (item.offset < 0) {
                    (item.size + item.offset).coerceAtLeast(0)
                } else {
                    minOf(item.size, viewportEnd - item.offset).coerceAtLeast(0)
                }

                // Items whose key matches no blog are dropped, so they never win.
                val blog = timeLineState.value.blogs.firstOrNull { it.key == item.key }
                if (blog != null) {
                    blog to visibleArea
                } else {
                    null
                }
            }.maxByOrNull { it.second }

            // Nothing is set when no visible item matches a blog; on a tie the first item wins.
            visibleWithArea?.let { (blog, _) ->
                profileVm.setMaxVisibleBlog(blog)
            }
        }
    }
}
