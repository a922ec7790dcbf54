/*
 * Loads friends page by page from a POST endpoint into a shared ContactUiState flow, and removes
 * friends locally. loadFriends marks the request as running, awaits the response, then appends or
 * replaces the list and sets the paging status from the page size. removeFriend only filters the
 * list already held.
 */
package com.zalnelix.viewModel

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.json.adapters.FindFriendListDtoEncoder as RequestConverter
import app.json.adapters.UserItemListDecoder as ResponseConverter
import app.dto.request.FindFriendListDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.dto.resp.UserItem
import app.state.ContactUiState
import app.message.ResultStatus

class FriendListViewModel : ViewModel() {
    val state = MutableStateFlow(ContactUiState())

    fun loadFriends(isInit: Boolean, pageNo: Int = 0) {
        viewModelScope.launch {
            // httpState is changed in place and then put into a copy of the state, so later steps
            // share this same object.
            val http = state.value.httpState.also {
                it.footShow = true
                it.req = true
                it.setHttpState(ResultStatus.Default)
            }
            state.update { current ->
                current.copy(httpState = http)
            }
            // Asks for 20 items per page, the same 20 the full-page check below compares against.
            val body = FindFriendListDto(20, pageNo)
            val url = MediaHttp.baseUrl + "/service/user/findFriendList"
            val result = MediaHttp.request(
                RequestConverter(JsonUtils),
                ResponseConverter(JsonUtils),
                "POST",
                url,
                body,
                emptyMap(),
                true
            ).await()
            val data = result.value
            // An ApiError result changes nothing further, leaving the state as it was set at the
            // start of the call.
            if (data !is ApiError) {
                @Suppress("UNCHECKED_CAST")
                val list = data as List<UserItem>
                // The list is changed in place and the same state object is returned, so the flow
                // holds an equal value and the change reaches observers through the list itself.
                state.update { currentState ->
                    if (isInit) currentState.list.clear()
                    currentState.list.addAll(list)
                    currentState
                }
                // A full page of 20 means more friends may follow
                if (list.size == 20) {
                    // Next page number is the stored one plus one (0 becomes 1); on an initial
                    // load it follows the pageNo argument instead.
                    http.pageNo = (if (isInit) pageNo else state.value.httpState.pageNo) + 1
                    http.setHttpState(ResultStatus.Success)
                    http.footShow = false
                } else {
                    http.setHttpState(ResultStatus.NoData)
                    http.footShow = true
                }
                // page counts successful loads, initial ones included.
                state.update { it.copy(page = it.page + 1, httpState = http) }
            }
        }
    }

    fun removeFriend(userId: Long) {
        viewModelScope.launch {
            state.update {
                // A new list and a copied state make the flow emit; an unknown id leaves the
                // contents unchanged.
                val newList = it.list.filterNot { item -> item.id == userId }
                it.copy(list = newList.toMutableStateList())
            }
        }
    }
}
