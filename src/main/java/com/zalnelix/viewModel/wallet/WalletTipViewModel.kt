/*
 * Keeps the wallet tip screen's data in one StateFlow and fills it from HTTP requests launched in
 * viewModelScope. The two paging loaders change the lists inside the current state, then copy it
 * with a new hasMore value. selectBlog and loadTipDetail clear the detail fields before they
 * fetch. On success they increment flag so that collectors get a new value.
 */
package com.zalnelix.viewModel.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.request.GetBlogDto
import app.dto.request.GetTipsByIdReq
import app.dto.request.GetTipsDetailsReq
import app.dto.request.RewardReq
import app.dto.resp.Blog
import resp.InRewardDto
import app.dto.resp.OutRewardDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import wallet.RewardDetailsState

class WalletTipViewModel : ViewModel() {

    /**
     * Both paging loaders edit the list fields held in the current value before copying it, so
     * these lists carry over from one emitted state to the next.
     */
    val state = MutableStateFlow(RewardDetailsState())


    fun loadTipsByBlog(
        blogId: Long,
        pageNo: Long,
        onCompleted: () -> Unit,
    ) {
        viewModelScope.launch {
            val dto = GetTipsByIdReq(blogId, pageNo)
            val data = MediaHttp.requestJson<List<InRewardDto>, GetTipsByIdReq>(
                MediaHttp.host + "/service/wallet/getTipByBolgId",
                payload = dto
            ).await()
            data.onSuccess { list ->
                Logger.debug(LogTag.Wallet, "执行成功，${list.size}")
                state.update {
                    // A pageNo of 0 means a fresh load, so old entries are dropped before
                    // appending. Any other page appends to what is already there.
                    if (pageNo == 0L) it.rewardList.clear()
                    it.rewardList.addAll(list)
                    // A full page of 20 means more may follow
                    it.copy(hasMore = list.size >= 20)
                }
                // onCompleted runs only when the request succeeds. On failure the error is logged
                // and the callback is not invoked.
                onCompleted()
            }
                .onFailure {
                    Logger.debug(LogTag.Wallet, "我的打赏查询失败，${it.code},${it.message}")
                }
        }
    }

    fun selectBlog(blogId: Long) {
        // The detail and the previous blog are cleared and the new id is stored before the
        // request. An id of 0 or below returns here, leaving the selection cleared.
        state.update { it.copy(detailDto = null, officialRewardBlogId = blogId, officialRewardBlog = null) }
        if (blogId <= 0L)return
        viewModelScope.launch {
            val resp = MediaHttp.requestJson<Blog, GetBlogDto>(
                MediaHttp.host + "/service/blog/getBlog",
                payload = GetBlogDto(blogId)
            ).await()
            resp.onSuccess {
                // The id check drops a reply for a blog that is no longer selected. For example,
                // if blog 5 and then blog 7 are selected, a late reply for 5 is ignored.
                state.update { x ->
                    if (x.officialRewardBlogId != blogId) x else x.copy(officialRewardBlog = it, flag = x.flag+1)
                }
            }.onFailure {
                Logger.debug(LogTag.Wallet, "官方打赏关联博文查询失败，blogId:$blogId,code:${it.code},msg:${it.message}")
            }
        }

    }


    fun loadTipDetail(id: String) {
        // The blog fields are reset along with the detail, so an earlier selectBlog result does
        // not stay beside the new detail.
        state.update { it.copy(detailDto = null, officialRewardBlog = null, officialRewardBlogId = 0L) }
        viewModelScope.launch {
            MediaHttp.requestJson<OutRewardDto, GetTipsDetailsReq>(
                MediaHttp.host + "/service/wallet/getTipDetail",
                payload = GetTipsDetailsReq(id = id)
            ).await()
                .onSuccess { dto ->
                    Logger.debug(LogTag.Wallet, "查询打赏详情成，dto:$dto")
                    // The state is updated on the main dispatcher, and flag is incremented so that
                    // each loaded detail emits a distinct value.
                    withContext(Dispatchers.Main) {
                        state.update {
                            it.copy(detailDto = dto, flag = state.value.flag + 1)
                        }
                    }
                }
        }
    }


    fun loadMyTips(pageNo: Long, onCompleted: () -> Unit) {
        viewModelScope.launch {
            val data = MediaHttp.requestJson<List<OutRewardDto>, RewardReq>(
                MediaHttp.host + "/service/wallet/findMyTip",
                payload = RewardReq(lastTime = pageNo)
            ).await()

            data.onSuccess { list ->
                Logger.debug(LogTag.Wallet, "执行成功，$list")
                state.update {
                    // pageNo is the cursor sent as lastTime; 0 asks for the first page and
                    // clears the list.
                    if (pageNo == 0L) {
                        it.rewardHistoryList.clear()
                    }
                    it.rewardHistoryList.addAll(list)
                    // With 20 or more items hasMore stays true, and with fewer paging stops. This
                    // loader writes the same hasMore field as loadTipsByBlog.
                    it.copy(hasMore = list.size >= 20)
                }
                onCompleted()
            }
                .onFailure {
                    Logger.debug(LogTag.Wallet, "打赏记录查询失败，${it.code},${it.message}")
                }
        }
    }
    /**
     * Sets the detail directly, without a request and without incrementing flag.
     */
    fun setTipDto(dto:OutRewardDto){
        state.update { it.copy(detailDto = dto) }
    }


    fun setRefreshing(setIt: Boolean) {
        state.update { it.copy(isRefreshing = setIt) }
    }
    fun setLoading(setIt: Boolean) {
        state.update { it.copy(isLoadingMore = setIt) }
    }
}
