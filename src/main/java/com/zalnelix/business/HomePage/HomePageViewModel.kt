/*
 * Holds a merchant page's screen state in one MutableStateFlow and fills it from four POST
 * endpoints through MediaHttp.request, each call given a serializer, a parser, the method, a URL,
 * a body, empty headers and true. loadBusInfo fetches the merchant details and also starts the
 * first page of parties, and the two requests run at the same time. loadParties pages by creation
 * time, sending the last loaded item's createTime as the cursor for the next page. toggleFollow
 * and toggleBlacklist read the current relation and post the opposite operation, and
 * isActionLoading stops a second toggle until the first ends. Each failure clears its loading flag
 * and shows the error message as a toast.
 */
package com.zalnelix.business.HomePage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.BusDetailReq
import app.bus.apply.BusFollowReq
import app.bus.apply.PartyByIdReq
import app.bus.apply.UserBusDetailDto
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import party.PartyBaseDto

class HomePageViewModel : ViewModel() {
    val state = MutableStateFlow(BusDetailState())
    /**
     * Holds the running party request so a refresh can cancel it; a load-more replaces this
     * reference without cancelling anything.
     */
    private var partyJob: Job? = null


    fun loadBusInfo(busId: Long, status: Int) {
        // A non-positive id returns before either request, so neither the details nor the parties
        // load.
        if (busId <= 0) return

        // 1. 加载商户信息
        viewModelScope.launch {
            state.update { it.copy(isLoading = true) }

            val res = MediaHttp.request(
                { req: BusDetailReq -> JsonUtils.toJson(req) },
                { json: String -> JsonUtils.fromJson<UserBusDetailDto>(json) },
                "POST",
                MediaHttp.baseUrl() + "/party/bus/getInfo",
                BusDetailReq(busId),
                emptyMap(),
                true
            ).await()
            res.onSuccess {
                // relation is copied out of the response's rel so the toggles can read it even
                // before bus is touched again.
                state.update { s -> s.copy(isLoading = false, bus = it, relation = it.rel) }
            }.onFailure {
                state.update { s -> s.copy(isLoading = false) }
                sendGroupMessage(ToastOps(it.message))
            }
        }

        // 2. 加载派对列表
        loadParties(busId, status, true)
    }

    fun loadParties(busId: Long, status: Int, isRefresh: Boolean) {
        val currentState = state.value
        // Only load-more is skipped while a request runs; a refresh always proceeds and
        // cancels one already in flight.
        if (!isRefresh && (currentState.isPartyLoading || currentState.isLoadingMore)) return
        // Once a page returns fewer than 20 items, hasMore is false and load-more calls stop here
        // until a refresh resets it to true.
        if (!isRefresh && !currentState.hasMore) return

        // Refresh asks from offset 0; load-more sends the last item's createTime, e.g. 500 when
        // the list ends with a party created at 500.
        val timeOffset = if (isRefresh) 0L else currentState.lastId
        // Cancelling the earlier job keeps a slow older response from writing into the list this
        // refresh is about to clear.
        if (isRefresh) partyJob?.cancel()
        
        partyJob = viewModelScope.launch {
            state.update { 
                // Refresh empties the list and cursor before the response arrives, so the screen
                // shows no parties while it loads.
                if (isRefresh) it.copy(isPartyLoading = true, isLoadingMore = false, partyData = emptyList(), lastId = 0L, hasMore = true) 
                else it.copy(isLoadingMore = true) 
            }

            val res = MediaHttp.request(
                { req: PartyByIdReq -> JsonUtils.toJson(req) },
                { json: String -> JsonUtils.fromJson<List<PartyBaseDto>>(json) },
                "POST",
                MediaHttp.baseUrl() + "/party/party/findByBusId",
                PartyByIdReq(busId = busId, status = status, lastTime = timeOffset),
                emptyMap(),
                true
            ).await()
            res.onSuccess { list ->
                state.update {
                    // A refresh replaces the list; load-more appends, e.g. 20 loaded plus 7 new
                    // gives 27.
                    val currentList = if (isRefresh) list else it.partyData + list

                    // A page of 20 or more counts as full and may have more behind it; 7 items
                    // marks the end.
                    val hasMore = (list.size.toLong() >= 20)

                    // An empty result leaves lastId at 0, which the next load-more would send as a
                    // fresh start.
                    it.copy(
                        isPartyLoading = false,
                        isLoadingMore = false,
                        partyData = currentList,
                        hasMore = (hasMore),
                        lastId = (currentList.lastOrNull()?.createTime ?: 0L)
                    )
                }
            }.onFailure { error ->
                state.update { it.copy(isPartyLoading = false, isLoadingMore = false) }
                sendGroupMessage(ToastOps(error.message))
            }
        }
    }

    fun loadMore(busId: Long, status: Int) {
        loadParties(busId, status, false)
    }

    fun refresh(busId: Long, status: Int) {
        loadParties(busId, status, true)
    }

    fun updateFollow(status: Int, busUserId: Long) {
        viewModelScope.launch {
            state.update { it.copy(isActionLoading = true) }

            val result = MediaHttp.request(
                { req: BusFollowReq -> JsonUtils.toJson(req) },
                { json: String -> JsonUtils.fromJson<Int>(json) },
                "POST",
                MediaHttp.baseUrl() + "/party/follow/follow",
                BusFollowReq(ops = status, busUserId = busUserId),
                emptyMap(),
                true
            ).await()
            result.onSuccess { res ->
                state.update { s -> 
                    val isNewFollow = (s.relation != 1) && (res == 1)
                    val isUnfollow = (s.relation == 1) && (res != 1)
                    val countDelta = if (isNewFollow) 1 else if (isUnfollow) -1 else 0
                    
                    val newBus = s.bus?.copy(
                        rel = res,
                        fansCount = (s.bus.fansCount + countDelta).coerceAtLeast(0L)
                    )
                    s.copy(
                        isActionLoading = false,
                        bus = newBus,
                        relation = res // 更新 relation 字段
                    )
                }
            }.onFailure {
                state.update { s -> s.copy(isActionLoading = false) }
                sendGroupMessage(ToastOps(it.message))
            }
        }
    }

    fun toggleFollow() {
        val currentState = state.value
        val bus = currentState.bus ?: return
        // Taps are ignored while a follow or blacklist request is still running.
        if (currentState.isActionLoading) return

        // 规则：如果当前是黑名单(2)，则不可关注
        if (currentState.relation == (2)) {
            sendGroupMessage(ToastOps("已拉黑该商户，请先解除拉黑"))
            return
        }

        // Relation 1 sends 0 to unfollow; any other value that is not the blacklist value sends 1.
        val newStatus = if (currentState.relation == 1) 
            0 else 1
        
        updateFollow(newStatus, bus.busInfo.userId)
    }

    fun toggleBlacklist() {
        val currentState = state.value
        val bus = currentState.bus ?: return
        if (currentState.isActionLoading) return

        val newStatus = if (currentState.relation == (2)) {
            0 // 取消拉黑，回到未关注状态
        } else {
            1 // 拉黑
        }
        
        viewModelScope.launch {
            state.update { it.copy(isActionLoading = true) }

            val result = MediaHttp.request(
                { req: BusFollowReq -> JsonUtils.toJson(req) },
                { json: String -> JsonUtils.fromJson<Int>(json) },
                "POST",
                MediaHttp.baseUrl() + "/party/follow/black",
                BusFollowReq(ops = newStatus, busUserId = bus.busInfo.userId),
                emptyMap(),
                true
            ).await()
            result.onSuccess { res ->
                state.update { it.copy(isActionLoading = false, relation = res) }
            }.onFailure { error ->
                state.update { it.copy(isActionLoading = false) }
                sendGroupMessage(ToastOps(error.message))
            }
        }
    }
}
