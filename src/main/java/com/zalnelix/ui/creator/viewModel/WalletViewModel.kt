/*
 * Holds the wallet screens' state in one MutableStateFlow of BillState and fills it from HTTP
 * calls started in viewModelScope: balance, paid-community details, paged bill records and a
 * two-step withdrawal. Each loader awaits MediaHttp.request and then branches on whether the
 * result value is an ApiError, copying successful payloads into the state. Bill records are
 * grouped by month so the bill list interleaves MonthHeader entries with the bills of that month.
 * The setters only copy single flags or selections into the state for the UI.
 */
package com.zalnelix.ui.creator.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.BalanceDecoder
import api.CommunityInfoDecoder
import api.CommunityInfoEncoder
import api.SignDecoder
import api.SignEncoder
import api.WalletRecordDecoder
import api.WalletRecordEncoder
import api.WithdrawDecoder
import api.WithdrawEncoder
import app.dto.request.CommunityInfoDto
import app.dto.request.RewordType
import app.dto.request.WalletRecordRequest
import app.dto.request.WithdrawDto
import app.dto.resp.BalanceDto
import app.dto.resp.CommunityDto
import account.BillItem
import wallet.BillState
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.util.Locale

class WalletViewModel : ViewModel() {

    /**
     * Single source of truth for the wallet UI; reset replaces it wholesale, every other change
     * goes through update.
     */
    val state = MutableStateFlow(BillState())


    /**
     * 加载余额
     * */
    fun loadBalance(
        complete: (BalanceDto) -> Unit = {}
    ) {
        viewModelScope.launch {
            val result: ApiResult<BalanceDto> = MediaHttp.request(
                EmptyStringMapper,
                BalanceDecoder(JsonUtils),
                "GET",
                MediaHttp.baseUrl + "/service/wallet/getBalance",
                null,
                emptyMap(),
                true,
            ).await()
            val data = result.value

            // A result value is either an ApiError or the decoded payload, so anything not an
            // ApiError is cast to BalanceDto; on error nothing changes and complete is not called.
            if (data !is ApiError) {
                val data = data as BalanceDto
                state.update { it.copy(balance = data) }
                complete(data)
            }
        }
    }

    /**
     * 加载社区
     * */
    fun loadCommunity(communityId: Long) {
        // Ids of zero or below are ignored without a request, leaving paidCommunity as it was.
        if (communityId <= 0L) return

        viewModelScope.launch {
            val result: ApiResult<CommunityDto> = MediaHttp.request(
                CommunityInfoEncoder(JsonUtils),
                CommunityInfoDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/community/info",
                CommunityInfoDto(communityId),
                emptyMap(),
                true,
            ).await()
            val data = result.value

            if (data !is ApiError) {
                val data = (data as CommunityDto)
                state.update {
                    it.copy(paidCommunity = data)
                }
            }


            if (data is ApiError) {
                Logger.d(LogTag.Wallet, "获取付费社区详情失败，code:${data.code},msg:${data.msg}")
            }
        }

    }

    /**
     * 加载流水记录
     * [lastTime] 0是重新加载，非0是加载历史
     * */
    fun loadRecords(
        lastTime: Long = 0L,
        type: Int,
        complete: (Boolean) -> Unit = {},
    ) {
        viewModelScope.launch {
            val result: ApiResult<List<BillItem.BillDto>> = MediaHttp.request(
                WalletRecordEncoder(JsonUtils),
                WalletRecordDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/wallet/getWalletRecord",
                WalletRecordRequest(0L, 0L, lastTime, 20, type),
                emptyMap(),
                true,
            ).await()
            val value = result.value

            // One page holds at most 20 bills, the same count used for hasMore below.
            if (value !is ApiError) {
                val data = (value as List<BillItem.BillDto>)
                val monthGroups = data.groupByMonth()
                state.update { state ->
                    state.billList.apply {
                        // A lastTime of zero starts over, so earlier pages and headers are dropped
                        // before the new page is merged.
                        if (lastTime == 0L) clear()
                        monthGroups.forEach { group ->
                            val index =
                                indexOfFirst { it is BillItem.MonthHeader && it.month == group.month }

                            // When a page continues a month already shown, its total is added to
                            // the existing header instead of adding a second header; e.g. an
                            // existing total of 10 plus a page total of 8 gives 18.
                            if (index == -1) {
                                add(group)
                            } else {
                                // 先把 item 拿出来，再更新 list
                                val old = this[index] as BillItem.MonthHeader
                                this[index] = old.copy(total = old.total + group.total)
                            }

                            // Bills of this month are appended at the list's end, so a continuing
                            // month's bills follow the previous page's bills rather than sitting
                            // next to its header.
                            val items = data.filter {
                                formatMonth(it.updateTime) == group.month
                            }

                            addAll(items)
                        }
                    }
                    state.copy(
                        hasMore = data.size >= 20,
                    )
                }
                complete(true)
            }

            if (value is ApiError) {
                Logger.d(LogTag.Wallet, "获取流水失败，code:${value.code},mag:${value.msg}")
                complete(false)
            }

        }
    }


    fun setBillItem(item: BillItem.BillDto) {
        // Clearing paidCommunity stops a community loaded for an earlier bill from showing until
        // loadCommunity fills it again.
        state.update { state ->
            state.copy(detailsBill = item, paidCommunity = null)
        }
    }

    fun setLoading(loading: Boolean) {
        state.update { state ->
            state.copy(isLoadingMore = loading)
        }
    }

    fun setReady(ready: Boolean) {
        state.update { state ->
            state.copy(ready = ready)
        }
    }

    fun setPageIndex(index: Int) {
        state.update { state ->
            state.copy(selectIndex = index)
        }
    }


    /**
     * 按月份分组并汇总每月金额，按月份倒序
     * */
    fun List<BillItem.BillDto>.groupByMonth(): List<BillItem.MonthHeader> {
        // The linked map keeps months in first-seen order, but the sort below decides the final
        // order.
        val map = linkedMapOf<String, MutableList<BillItem.BillDto>>()

        forEach {
            val month = formatMonth(it.updateTime)
            map.getOrPut(month) { mutableListOf() }.add(it)
        }

        return map.map { (month, list) ->
            BillItem.MonthHeader(
                month = month,
                total = list.sumOf { it.price }
            )
        }.sortedByDescending { it.month }
    }

    fun formatMonth(ts: Long): String {
        // The device time zone decides the month, so a bill near midnight at a month boundary can
        // be grouped differently on devices set to different zones.
        val date = Instant.ofEpochMilli(ts)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
        return "${date.year}-${
            date.monthValue.toString().padStart(2, '0')
        }"
    }


    /** A fresh state with the balance loaded again: the withdraw page on entry and after a withdrawal. */
    fun reset() {
        // Starting from a fresh BillState also clears the bill list, paging flags and selection
        // before the balance is fetched again.
        state.value = BillState()
        loadBalance()
    }

    fun withdraw(
        price: Double,
        type: Int,
        onSuccess: () -> Unit,
        onFail: (ApiError) -> Unit
    ) {
        // Set before the coroutine starts; each of the three outcomes below clears it before
        // calling its callback.
        setLoading(true)
        viewModelScope.launch {
            // A signature is fetched first with the withdrawal type; the withdrawal request is
            // only sent when this succeeds.
            val result: ApiResult<String> = MediaHttp.request(
                SignEncoder(JsonUtils),
                SignDecoder(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/pay/getSing",
                RewordType(type),
                emptyMap(),
                true,
            ).await()
            val signData = result.value
            if (signData !is ApiError) {
                val sing = signData as String
                // 使用 Locale.US，保证小数点为 '.'，保留两位小数
                val amountStr =
                    String.format(Locale.US, "%.2f", price)
                val withdrawResult: ApiResult<Unit> = MediaHttp.request(
                    WithdrawEncoder(JsonUtils),
                    WithdrawDecoder(JsonUtils),
                    "POST",
                    MediaHttp.baseUrl + "/service/wallet/withdraw",
                    WithdrawDto(price = amountStr, sing = sing),
                    emptyMap(),
                    true,
                ).await()
                val respData = withdrawResult.value


                if (respData !is ApiError) {
                    setLoading(false)
                    onSuccess()
                    // The toast is sent only after onSuccess has run, and only on a successful
                    // withdrawal.
                    sendGroupMessage(
                        ToastOps("提现成功")
                    )
                }
                if (respData is ApiError) {
                    setLoading(false)
                    onFail(respData)
                }
            }
            // A failed signature request is handed to onFail directly; the withdrawal endpoint is
            // never called in that case.
            if (signData is ApiError) {
                setLoading(false)
                onFail(signData)
            }
        }
    }
}
