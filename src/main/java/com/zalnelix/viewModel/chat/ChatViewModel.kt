/*
 * Fetches group join applications from the IM repository and keeps them in the chats list of a
 * state flow whenever the repository's callback delivers a list.
 */
package com.zalnelix.viewModel.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.im.ImRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import model.ChatListState
import com.tencent.imsdk.v2.V2TIMGroupApplication as ApplyGroupInfo

class ChatViewModel : ViewModel() {

    private val _state = MutableStateFlow(ChatListState())
    val state: MutableStateFlow<ChatListState>
        get() = _state

    /**
     * Nothing loads until this is called; the work runs in viewModelScope, so it is cancelled when
     * the view model is cleared.
     */
    fun observeChats() {
        viewModelScope.launch {
            ImRepository.getGroupApplicationList2 {
                applyChats(it)
            }
        }
    }

    /**
     * Empties and refills the existing chats collection, then returns the same state object.
     */
    private fun applyChats(list: List<ApplyGroupInfo>) {
        _state.update {
            it.chats.clear()
            it.chats.addAll(list)
            it
        }
    }
}
