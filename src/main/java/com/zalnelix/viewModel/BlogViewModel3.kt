/*
 * Holds the state of a blog post screen in one MutableStateFlow and runs post actions against
 * remote APIs. Each setter copies one field into the state. Each action launches a coroutine,
 * awaits the API result, then writes loadStatus (1 on success, 2 on failure), or actionStatus for
 * reports, and calls its callback. Every action except loadOtherBlog runs on MainScopeHolder's
 * scope rather than viewModelScope, so its lifetime follows that scope. reportBlog reads the post
 * and list from state, so setBlog and setList must be called before it.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AlbumApi
import api.BlogApi
import api.BlogOpsApi
import api.ReportApi
import app.json.adapters.SocialApi
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import dto.AlbumUpdateDto
import dto.BlogDeleteDto
import app.dto.request.BlogOpsNotInterestedDto
import app.dto.request.BlogOtherDto
import dto.BlogVisibleDto
import app.dto.request.CreateUserReportDto
import app.dto.request.SocialDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import app.state.BlogListType
import model.BlogUiState as BlogState

class BlogViewModel3 : ViewModel() {
    /**
     * Every write goes through update, which retries the copy if another thread changed the state
     * in between. Calls from IO threads therefore keep fields that were set elsewhere.
     */
    val state = MutableStateFlow(BlogState())

    /** 加载中 */
    fun setLoading(load: Boolean) {
        state.update { it.copy(loading = load) }

    }

    fun setRefreshing(refresh: Boolean) {
        state.update { it.copy(refreshing = refresh) }
    }

    fun setHasMore(hasMore: Boolean){
        state.update { it.copy(hasMore = hasMore) }
    }
    fun setFinished(finish: Boolean) {
        state.update { it.copy(finished = finish) }
    }

    fun setType(type: BlogListType) {
        state.update { it.copy(type = type) }
    }

    fun setBlog(blog: Blog) {
        state.update { it.copy(blog = blog) }
    }

    /**
     * The list is untyped. reportBlog keeps only its Int items and drops anything else.
     */
    fun setList(list: List<*>) {
        state.update { it.copy(list = list) }
    }

    /** Shows or hides the post's visibility choices. */
    fun setVisiblePop(show: Boolean) {
        state.update { it.copy(visiblePop = show) }
    }

    /** Shows or hides who may follow the post's album. */
    fun setDtAuthPop(show: Boolean) {
        state.update { it.copy(dtAuthPop = show) }
    }

    fun setHintDialog(show: Boolean) {
        state.update { it.copy(hintDialog = show) }
    }

    fun setUserId(userId: Long) {
        state.update { it.copy(userId = userId) }
    }

    // 重置操作相关状态
    fun resetFlags() {
        // Only reportBlog sets actionStatus, to 1 or 2. StateFlow does not emit a state equal to
        // the current one, so resetting to 0 lets a repeated result after the next report show up
        // as a new value.
        state.update { it.copy(actionStatus = 0) }
    }

    // 清空状态
    fun clearState() {
        // Only the paging and load fields are reset. Type, blog, list, popup flags, userId, open
        // and actionStatus keep their values.
        state.update {
            it.copy(
                loading = false,
                refreshing = false,
                hasMore = false,
                loadStatus = 0,
                page = 0,
            )
        }
    }

    /** 屏蔽用户 */
    fun blockUser(userId: Long, ops: Int = 1, onSuccess: (Boolean, Int) -> Unit) {
        // Unlike the other actions, this one runs on Dispatchers.IO, so onSuccess is invoked off
        // the main thread.
        MainScopeHolder.getMainScope()
            .launch(Dispatchers.IO) {
                // ops 0 unblocks and any other value blocks, and the IM branch below follows the
                // same split.
                SocialApi.block(SocialDto(ops, userId)).await()
                    .onSuccess { reason: Int ->
                        // 处理黑名单
                        val success = if (ops != 0) {
                            //屏蔽
                            ImRepository.addToBlackList2(userId.toString())
                        } else {
                            //取消屏蔽
                            ImRepository.removeFromBlackList(userId.toString())
                        }

                        // Here success means the IM blacklist result, not the API result. For
                        // example, with ops = 1, if the server call succeeds but addToBlackList2
                        // returns false, loadStatus becomes 2 and the callback gets (false,
                        // reason).
                        state.update { it.copy(loadStatus = if(success) 1 else 2) }
                        if (!success) {
                            Logger.debug(LogTag.Blog, "masking IM sync fail====> userId:$userId,ops:$ops")
                        }
                        onSuccess.invoke(success, reason)
                    }.onFailure { error ->
                        state.update { it.copy(loadStatus = 2) }
                        Logger.debug(LogTag.Blog, "masking fail====> code:${error.code},msg:${error.msg}")
                        // The callback also runs on failure, with (false, 0). The other actions
                        // call their callbacks only on success.
                        onSuccess.invoke(false, 0)
                    }
            }
    }

    /**不感兴趣*/
    fun notInterested(blogId: Long, onSuccess: () -> Unit) {
        MainScopeHolder.getMainScope()
            .launch {
                BlogOpsApi.notInterested(BlogOpsNotInterestedDto(blogId)).await()
                    .onSuccess {
                        state.update { it.copy(loadStatus = 1) }
                        // This logs open, which only loadOtherBlog sets. It does not affect the
                        // state.
                        Logger.debug(LogTag.Blog, "httpResult vm更新:" + state.value.open)
                        onSuccess.invoke()
                    }.onFailure { error ->
                        state.update { it.copy(loadStatus = 2) }
                        Logger.debug(LogTag.Blog, "notInterested fail====> code:${error.code},msg:${error.msg}")
                    }
            }
    }

    //获取博文其他信息
    fun loadOtherBlog(blogId: Long, albumId: Long) {
        viewModelScope.launch {
            // On failure nothing is written, so open keeps its previous value.
            BlogApi.blogOther(BlogOtherDto(blogId, albumId)).await()
                .onSuccess { other ->
                    state.update { it.copy(open = other.open) }
                }
        }
    }


    //更新权限
    fun updateAlbum(blogId: Long, albumOps: Long, albumId: Long, onSuccess: () -> Unit) {
        MainScopeHolder.getMainScope().launch {
            Logger.info(LogTag.Blog, "更新博文动态权限：albumOps：{$albumOps} albumId:$albumId")
            // blogId, albumOps and albumId are passed unchanged.
            val dto = AlbumUpdateDto(blogId, albumOps, albumId)
            AlbumApi.updateAlbum(dto).await()
                .onSuccess {
                    state.update { it.copy(loadStatus = 1) }
                    onSuccess.invoke()
                }.onFailure {
                    state.update { it.copy(loadStatus = 2) }
                }
        }
    }


    //删除博文
    fun deleteBlog(blogId: Long, kind: Byte, completeFn: () -> Unit) {
        MainScopeHolder.getMainScope()
            .launch {
                BlogApi.delete(BlogDeleteDto(blogId, kind)).await()
                    .onSuccess {
                        state.update { it.copy(loadStatus = 1) }
                        // The changed flag is set before the caller's completion runs.
                        UserStore.setBlogChanged(true)
                        completeFn.invoke()
                    }.onFailure {
                        state.update { it.copy(loadStatus = 2) }
                    }
            }
    }

    //更新博文可见性
    fun updateVisible(blogId: Long,visible: Byte,onSuccess: () -> Unit){
        MainScopeHolder.getMainScope()
            .launch {
                val dto = BlogVisibleDto(blogId, visible)
                BlogApi.editVisible(dto).await()
                    .onSuccess {
                        // The callback runs before the log line, so the log records the change
                        // only after the caller has reacted.
                        state.update { it.copy(loadStatus = 1) }
                        onSuccess.invoke()
                        Logger.info(LogTag.Publish, "更新权限  博文id：$blogId,可见性：$visible")
                    }.onFailure {
                        state.update { it.copy(loadStatus = 2) }
                    }
            }
    }

    /**
     * 举报博文
     */
     fun reportBlog(successFn: () -> Unit) {
        MainScopeHolder.getMainScope().launch {
            // The post and list are read from state when the coroutine runs, so they must be set
            // before calling. The list is sent as the report's others.
            val dto = CreateUserReportDto(1, state.value.blog.id)
            // Only Int entries are sent. For example, a list of [3, "x", 7] gives a reason of [3,
            // 7].
            dto.reason = state.value.list.filterIsInstance<Int>()
            ReportApi.createReport(dto).await()
                .onSuccess {
                    state.update { it.copy(actionStatus = 1) }
                    Logger.info(
                        LogTag.Blog,
                        "举报成功" + state.value.page
                    )
                    successFn.invoke()
                }.onFailure { error ->
                    state.update { it.copy(actionStatus = 2, errorCode = error.code) }
                    Logger.debug(
                        LogTag.Blog,
                        "report error,code:" + error.code + ",msg:" + error.msg
                    )
                }
        }
    }

}
