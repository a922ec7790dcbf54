package app.geo

import androidx.room.Entity

/**
 * The key spans room_id, user_id, question and time, so a room holds many rows.
 */
@Entity(tableName = "chat_ai", primaryKeys = ["room_id", "user_id", "question", "time"])
data class ChatAiEntity(
    val room_id:String="",
    val user_id: Long=0,
    var process:String="", // 处理进程可能是链接 可能是文字
    var content:String="",
    val question:String = "",
    val time:Long=0,
) {
    val roomId: String get() = room_id
    val reasoning: String get() = process
    var reasoningContent: String
        get() = process
        set(value) { process = value }
}
