/*
 * Loads up to 200 recent drafts from the application database into a state flow and deletes chosen
 * ones on a background dispatcher, editing the list held in the current state in place rather than
 * building a new one.
 */
package com.zalnelix.viewModel.profile

import state.ChatListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatListViewModel : ViewModel() {
    val state = MutableStateFlow(ChatListState())

    fun loadChats() {
        viewModelScope.launch(Dispatchers.Default) {
            val list = (AppHelper.ctx as BitApplication).database.blogDraftDao()
                .getRecentDrafts(limit = 200)
            state.update {
                // Clearing then adding replaces the list contents inside the existing state
                // object.
                it.chats.clear()
                it.chats.addAll(list)
                it
            }
        }
    }

    fun removeChats(ids: LongArray, onCompleted: () -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            state.update {
                for (id in ids) {
                    (AppHelper.ctx as BitApplication).database.blogDraftDao().deleteDraft(id)
                    it.chats.removeIf { it.id == id }
                }
                it
            }
            // This runs on the background dispatcher only after all deletions finish.
            onCompleted()
        }
    }
}
