/*
 * Takes each list layout snapshot and first records every visible row index in historyCache. When
 * the last visible row is the last loaded blog and the state does not report NoData, it requests
 * more blogs of the album. Images in the list from that request are prefetched with a key suffix,
 * and the loading animation box is shown at once.
 */
package com.zalnelix.ui.blog

import app.state.FollowBlogState
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.message.ResultStatus
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.viewModel.AlbumBlogViewModel
import kotlinx.coroutines.flow.FlowCollector

class LoadMoreCollector(
    private val vm: AlbumBlogViewModel,
    private val albumId: Long,
    private val  historyCache: MutableList<Int>,
    private val state: State<FollowBlogState>,
    private val imageKeySuffix:String,
    private val isLottieBoxVisible: MutableState<Boolean>,
) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyListLayoutInfo) {
        layoutInfo.visibleItemsInfo.forEach { lastVisibleItem ->
            if (!historyCache.contains(lastVisibleItem.index))
                // The contains check keeps each index in historyCache at most once, whatever the
                // number of emissions that show that row.
                historyCache.add(lastVisibleItem.index)
        }

        layoutInfo.visibleItemsInfo.lastOrNull()?.let { lastVisibleItem ->
            if (lastVisibleItem.index == state.value.followList.size - 1 && state.value.httpState != ResultStatus.NoData) {
                vm.loadAlbumBlogs(albumId, true, { list ->
                    this.saveHistory(imageKeySuffix,list)
                })
                // This is set right after the request call, not inside its callback.
                isLottieBoxVisible.value = true
            }
        }
    }
    fun saveHistory(imageKeySuffix:String,list:List<Blog>){
        ImageUploadUtils.prefetchImages(list,imageKeySuffix)

    }
}
