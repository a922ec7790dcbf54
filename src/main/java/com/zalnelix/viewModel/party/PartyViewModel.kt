/*
 * Loads a party's detail with its newest comment, loads the recommended party list, and toggles a
 * party's collected flag, keeping all of it in one RecommendPartyState flow. Each request goes
 * through MediaHttp, and its result is ignored when unwrap yields an ApiError. The collect toggle
 * updates both currentParty and the matching partyList entry, so both stay in step after a
 * successful request.
 */
package com.zalnelix.viewModel.party

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.business.party.partyDetail.PartyCommentItem
import com.zalnelix.business.party.partyDetail.toPartyCommentItem
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import app.bus.apply.FindPartyDetail
import app.bus.apply.PartyCollectReq
import app.bus.apply.PartyRecommendReq
import app.dto.request.PartyCommentDto
import app.dto.request.PartyCommentFindReq
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import party.RecommendPartyBaseDto
import party.RecommendPartyState

class PartyViewModel: ViewModel() {

    // a. 基础信息
    private var isCollectingParty: Boolean = false

    val partyState = MutableStateFlow(RecommendPartyState())

    fun resetState() {
        partyState.update {
            it.copy(currentPartyComment = null)
        }
    }

    fun loadParty(id: FindPartyDetail) {
        viewModelScope.launch {
            val result = MediaHttp.requestJson<RecommendPartyBaseDto>(
                    request = id,
                    url = MediaHttp.host +  "/party/party/detail",
                    method = "POST",
                    isToast = true
                ).await().unwrap()
            // On failure the state is left unchanged and the comment request is not made.
            if (result is ApiError) return@launch
            val partyInfo = result as RecommendPartyBaseDto
            partyState.update {
                it.copy(
                    currentParty = partyInfo
                )
            }
            // The comment section shows the party's newest comment, when it has one.
            val comments = MediaHttp.requestJson<List<PartyCommentDto>>(
                    request = PartyCommentFindReq(pageSize = 1, partyID = partyInfo.id),
                    url = MediaHttp.host + "/party/comment/find",
                    method = "POST"
                ).await().unwrap()
            // An empty result leaves currentPartyComment as it was, so resetState is what clears a
            // previous party's comment.
            @Suppress("UNCHECKED_CAST")
            if (comments !is ApiError) (comments as List<PartyCommentDto>).firstOrNull()?.let { setComment(it.toPartyCommentItem()) }
        }
    }

    /** The party tab's list (partyList): the first page of recommended parties, newest first. */
    fun loadPartyList() {
        // Stops overlapping refreshes. The flag is set before the request starts and is cleared
        // below whatever the outcome.
        if (partyState.value.isRefreshing) return
        partyState.update { it.copy(isRefreshing = true) }
        viewModelScope.launch {
            val result = MediaHttp.requestJson<List<RecommendPartyBaseDto>>(
                    request = PartyRecommendReq(),
                    url = MediaHttp.host + "/party/party/recommend",
                    method = "POST"
                ).await().unwrap()
            if (result !is ApiError) {
                @Suppress("UNCHECKED_CAST")
                val parties = result as List<RecommendPartyBaseDto>
                // The list is changed in place, so collectors see it through the copy made next,
                // when isRefreshing flips back.
                partyState.value.partyList.apply { clear(); addAll(parties) }
            }
            // searchLastTime takes the createTime of the last party in the list, or 0 when the
            // list is empty.
            partyState.update { it.copy(isRefreshing = false, searchLastTime = it.partyList.lastOrNull()?.createTime ?: 0) }
        }
    }

    fun collectParty() {
        val oldParty = partyState.value.currentParty
        val selfId = oldParty.id
        // The target state is fixed before the request: a party with isCollection false sends ops
        // 1 and becomes collected.
        val newState = !oldParty.isCollection
        // A non-positive id sends nothing, and neither does a second call while one request is in
        // flight.
        if (selfId > 0 && !isCollectingParty) {
            isCollectingParty = true
            viewModelScope.launch {
                val result = MediaHttp.requestJson<Unit>(
                        request = PartyCollectReq(
                            ops = if (newState) 1 else -1, // 根据 newState 决定发送 +1 还是 -1
                            partyID = selfId // 只需要接口提供当前的ID即可
                        ),
                        url = MediaHttp.host +  "/party/partyCollect/collect",
                        method = "POST",
                        isToast = true
                    ).await().unwrap()
                if (result !is ApiError) {
                    updatePartyCollect(selfId, newState) // 实际执行修改
                }
                // Cleared on success and on ApiError alike, so a failed request does not block
                // later toggles.
                isCollectingParty = false
            }
        }
    }

    fun setComment(comment: PartyCommentItem) {
        partyState.update {
            it.copy(currentPartyComment = comment)
        }
    }

    private fun updatePartyCollect(id: Long, collect: Boolean) {
        partyState.update { oldState ->
            var newParty = oldState.currentParty

            // Adjusts currentParty only while it is still the party the request was for. For
            // example, collects 5 becomes 6 on collect, and 0 stays 0 on uncollect because of
            // coerceAtLeast.
            if (oldState.currentParty.id == id) {
                newParty = newParty.copy(
                    collects = (newParty.collects + (if (collect) 1 else -1)).coerceAtLeast(0),
                    isCollection = collect
                )
            }

            val listIndex = oldState.partyList.indexOfFirst { it.id == id }
            if (listIndex >= 0) {
                val oldItem = oldState.partyList[listIndex]
                // The entry is replaced inside the existing list rather than in a new list.
                oldState.partyList[listIndex] = oldItem.copy(
                    collects = (oldItem.collects + (if (collect) 1 else -1)).coerceAtLeast(0),
                    isCollection = collect
                )
            }

            // Only currentParty is swapped in the returned copy; partyList is the same list
            // object, already changed above.
            oldState.copy(
                currentParty = newParty
            )
        }
    }
}
