package com.zalnelix.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chat message kept for the current process only: BitApplication clears the table on every start.
 */
@Entity(tableName = "chat_message")
data class ChatMessageEntity(
    @PrimaryKey
    val id: String = "",
    @ColumnInfo(name = "conversation_id")
    val conversationId: String = "",
    val content: String = "",
    val time: Long = 0L,
    @ColumnInfo(name = "at_user_ids")
    val atUserIds: List<String> = emptyList(),
)
