/*
 * Reacts to the outcome of a blog download. It reads the shared blog state from atState and
 * ignores results meant for another key or blog. A Success or Fail result turns into item flag
 * changes, a toast and a status reset on atVm.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.DownloadState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.blog.BlogItemOpsVm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 下载结果处理器。
 */
class DownloadResultHandler(
    private val blog: Blog,
    private val blogItemOpsVm: BlogItemOpsVm,
    private val coroutineScope: CoroutineScope,
    private val atVm: BlogViewModel2,
    private val atState: State<*>,
)
{
    /**
     * 处理下载结果，执行下载完成或失败后的UI状态更新。
     * 延时后的重置操作在构造时传入的 coroutineScope 中启动。
     *
     * @param scope 调用方的协程作用域
     */
    suspend fun runSuspend(scope: CoroutineScope)
    {
        val blogState = atState.blogStateOf()
        // 检查区块和博客是否匹配当前状态
        if (blogState.currentKey != blogState.targetKey ||
            blogState.currentBlog.id != blog.id
        ) return

        when (blogState.downloadState)
        {
            DownloadState.Success ->
            {
                blogItemOpsVm.setDownloading(false)
                blogItemOpsVm.setDownloaded(true)
                
                // 延迟2秒后隐藏下载完成提示
                coroutineScope.launch {
                    delay(2000)
                    blogItemOpsVm.setDownloaded(false)
                    atVm.resetStatus()
                }
            }
            
            DownloadState.Fail ->
            {
                blogItemOpsVm.setDownloading(false)
                sendGroupMessage(
                    ToastOps(
                        message = "下载失败",
                        duration = 2000
                    )
                )
                // On failure the status resets right away, with no delay.
                atVm.resetStatus()
            }
            
            DownloadState.Default -> {}
        }
    }
}
