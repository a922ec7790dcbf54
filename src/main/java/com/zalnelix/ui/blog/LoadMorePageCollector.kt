/*
 * Receives list scroll indexes and starts loading the next page of followed blogs once an index
 * reaches the last three items. emit forwards each value to onPageScrolled, and the callback given
 * to loadMoreFollowBlogs hands the new blogs to preloadResources. For example, with 20 blogs,
 * index 17 triggers a load (20 - 3 <= 17), but index 16 does not. Lists of fewer than three blogs
 * and negative indexes never trigger a load.
 */
package com.zalnelix.ui.blog

import app.state.BlogListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class LoadMorePageCollector(
    private val vm: BlogViewModel4,
    private val blogListState: State<*>,
    private val pageNum: MutableState<Int>,
    private val coroutineScope: CoroutineScope,
    private val videoManager: VideoManager
) : FlowCollector<Int> {
    private suspend fun onPageScrolled(index : Int){
        if ((blogListState.value as BlogListState).followedList.size >= 3 && index >= 0){

            if ((blogListState.value as BlogListState).followedList.size - 3 <= index){
                // The incremented page goes to savePageNum, while loadMoreFollowBlogs is passed
                // pageNum.value as read after savePageNum returns.
                val nextPage = pageNum.value + 1
                vm.savePageNum(nextPage, 3L)
                vm.loadMoreFollowBlogs(pageNum.value
                ) { resList ->
                    preloadResources(coroutineScope,videoManager,resList)
                }
            }
        }
    }

    private fun preloadResources(scope: CoroutineScope,
                         videoManager: VideoManager,
                         resList: List<Blog>){
        // Images are prefetched before returning; video preload runs in its own launched
        // coroutine, so the caller does not wait for it.
        ImageUploadUtils.prefetchImages(resList)
        scope.launch {
            videoManager.preloadVideos(resList)
        }
    }



    override suspend fun emit(value: Int) {
        onPageScrolled(value)
    }
}
