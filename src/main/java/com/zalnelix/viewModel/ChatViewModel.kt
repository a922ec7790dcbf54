package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.BitApplication
import com.zalnelix.repository.store.UserStore
import app.geo.ChatAiEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.state.ChatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.zalnelix.ui.chat.AiChatRequestCoroutine
import com.zalnelix.utils.AppInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope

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
                    roomId,
                    UserStore.getUserId(), Long.MAX_VALUE
                )
            do {
                val current = state.value
                current.answers.addAll(result.orEmpty())
            } while (!state.compareAndSet(current, current))
        }

    }

    //加载近期聊天室
    fun loadRecentRooms(context: BitApplication) {
        // Rows are appended without clearing first; clearExtraList resets the list.
        viewModelScope.launch {
            val result = context.database.chatAiDao().getLatestChats(UserStore.getUserId())
            do {
                val current = state.value
                current.extraList.addAll(result.orEmpty())
            } while (!state.compareAndSet(current, current))
        }
    }

    fun upsertAnswer(answer: ChatAiEntity) {
        // The held entity with the same key (room, user, question, time) is replaced by a copy, so an
        // answer that grows in place is a new item and its row is redrawn; otherwise it goes to the
        // front. The index is found once, before the retry loop.
        val index = state.value.answers.indexOfFirst { it.room_id == answer.room_id && it.user_id == answer.user_id && it.question == answer.question && it.time == answer.time }
        // version rises on every call, so each upsert yields a new state object.
        do {
            val current = state.value
                if (index >= 0) {
                    current.answers[index] = answer.copy()
                } else {
                    current.answers.add(0, answer.copy())
                }
        } while (!state.compareAndSet(current, current.copy(version = current.version + 1)))
    }

    /**
     * Asks the AI [question] in room [roomId]: the answer streams in through [AiChatRequestCoroutine]
     * and is kept in the room's history.
     */
    suspend fun upsertAnswer(question: ChatAiEntity, roomId: String, context: BitApplication) = coroutineScope {
        val entity = question.copy(room_id = roomId, user_id = UserStore.getUserId(), time = AppInfo.now())
        val flow = state
        val chatState = object : State<ChatState> { override val value: ChatState get() = flow.value }
        AiChatRequestCoroutine(this@ChatViewModel, entity, chatState, Ref.ObjectRef<MutableState<String>>().apply {
            element = mutableStateOf(question.question)
        }, null, Ref.ObjectRef<String>().apply { element = roomId }, context).invoke(this)
    }

    /**
     * Inserts at position 0, keeping answers newest first, as upsertAnswer does. A copy is held: the
     * stream grows [chatAiPo] in place, and the list keeps an equal element when set to one.
     */
    fun prependMessage(chatAiPo: ChatAiEntity) {
        do {
            val current = state.value
            current.answers.add(0,chatAiPo.copy())
        } while (!state.compareAndSet(current, current))

    }
}
