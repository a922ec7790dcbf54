package app.geo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The serial name is fixed so that encoded data does not depend on this class's package
@Serializable
@SerialName("com.zalnelix.repository.room.entity.SystemMsgEntity")
data class SystemMsgEntity(
    val id: Long = 0,
    var user_id: Long = 0L,
    var kind: Int = 0,
    var source_id: Long = 0,
    var time: Long = 0,
    var content: String = "",
    val title: String = ""
)
