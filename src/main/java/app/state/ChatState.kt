package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.geo.ChatAiEntity

/**
 * The AI chat: [answers] of the open room, newest first, and [extraList], the recent rooms of the
 * history panel. [version] rises on every answer update so that the flow emits.
 */
data class ChatState(
    val answers: SnapshotStateList<ChatAiEntity> = mutableStateListOf(),
    val extraList: SnapshotStateList<ChatAiEntity> = mutableStateListOf(),
    val version: Int = 0,
    val showMenu: Boolean = false,
) {
    /** The messages on screen. */
    val list: List<ChatAiEntity> get() = answers

    /** The messages sent along with a question as its history. */
    val messages: List<ChatAiEntity> get() = answers

    /** The recent rooms. */
    val history: List<ChatAiEntity> get() = extraList
}
