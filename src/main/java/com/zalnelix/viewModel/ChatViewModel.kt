package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.BitApplication
import com.zalnelix.repository.store.UserStore
import app.geo.ChatAiEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.state.ChatState

class ChatViewModel : ViewModel() {
    val state = MutableStateFlow(ChatState())

    /**
     * Runs on the calling thread, unlike clearExtraList, which clears inside viewModelScope.
     */
    fun clearAnswers() {
        do {
            val current = state.value
            current.answers.clear()
        } while (!state.compareAndSet(current, current))
    }

    fun clearExtraList() {
        viewModelScope.launch {
            do {
                val current = state.value
                current.extraList.clear()
            } while (!state.compareAndSet(current, current))
        }
    }


    //加载更多近期的聊天室
    fun loadRoomHistory(roomId: String, context: BitApplication) {
        // History is read for the signed-in user only and appended after the answers already held.
        viewModelScope.launch {
            val result = context.database.chatAiDao()
                .findHistoryByRoomId(
                    roomId = roomId,
                    userId = UserStore.getUserId()
                )
            do {
                val current = state.value
                current.answers.addAll(result)
            } while (!state.compareAndSet(current, current))
        }

    }

    //加载近期聊天室
    fun loadRecentRooms(context: BitApplication) {
        // Rows are appended without clearing first; clearExtraList resets the list.
        viewModelScope.launch {
            val result = context.database.chatAiDao().getLatestChats(userId = UserStore.getUserId())
            do {
                val current = state.value
                current.extraList.addAll(result)
            } while (!state.compareAndSet(current, current))
        }
    }

    fun upsertAnswer(answer: ChatAiEntity) {
        // indexOf matches by equals, so an entity equal to a held one replaces it; otherwise it
        // goes to the front. The index is found once, before the retry loop.
        val index = state.value.answers.indexOf(answer)
        // version rises on every call, so each upsert yields a new state object.
        do {
            val current = state.value
                if (index >= 0) {
                    current.answers[index] = answer
                } else {
                    current.answers.add(0, answer)
                }
        } while (!state.compareAndSet(current, current.copy(version = current.version + 1)))
    }

    /**
     * Inserts at position 0, keeping answers newest first, as upsertAnswer does.
     */
    fun prependMessage(chatAiPo: ChatAiEntity) {
        do {
            val current = state.value
            current.answers.add(0,chatAiPo)
        } while (!state.compareAndSet(current, current))

    }
}
