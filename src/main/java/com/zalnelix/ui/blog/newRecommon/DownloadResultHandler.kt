/*
 * Reacts to a download result for one blog. It updates the item's downloading and loading flags
 * and resets the shared status once the result is handled.
 */
package com.zalnelix.ui.blog.newRecommon

import app.dto.resp.Blog
import app.state.AtState
import app.state.LoadState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.blog.BlogItemOpsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DownloadResultHandler(
    private val atState: AtState,
    private val blog: Blog,
    private val blogItemOpsVm: BlogItemOpsViewModel,
    private val coroutineScope: CoroutineScope,
    private val atVm: BlogViewModel2
) {
    fun invokeCoroutine() {
        // atState.result监听, 同时也要检查当前正在下载的视频是否完成
        if (atState.totalCount == atState.currentIndex && atState.currentBlog.id == blog.id) {
            when (atState.result) {
                LoadState.Success -> {
                    blogItemOpsVm.downloading = false
                    blogItemOpsVm.loading = true
                    // On success, loading stays true for 2000 ms in the given scope, then it is
                    // cleared and the status is reset. A failure resets the status at once.
                    coroutineScope.launch {
                        delay(2000)
                        blogItemOpsVm.loading = false
                        atVm.resetStatus()
                    }
                }
                LoadState.Fail -> {
                    blogItemOpsVm.downloading = false
                    sendGroupMessage(ToastOps("下载失败", 2000))
                    atVm.resetStatus()
                }
                LoadState.Default -> {}
            }
        }
    }
}
