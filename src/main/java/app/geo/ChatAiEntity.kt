package app.geo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * room_id is the primary key, so each room has one row.
 */
@Entity
data class ChatAiEntity(
    @PrimaryKey
    val room_id:String="",
    val user_id: Long=0,
    var process:String="", // 处理进程可能是链接 可能是文字
    var content:String="",
    val question:String = "",
    val time:Long=0,
)
