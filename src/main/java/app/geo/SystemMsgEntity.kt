package app.geo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// The serial name is fixed so that encoded data does not depend on this class's package
@Entity(tableName = "system_msg", indices = [Index("user_id"), Index("kind"), Index("source_id")])
@Serializable
@SerialName("com.zalnelix.repository.room.entity.SystemMsgEntity")
data class SystemMsgEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "user_id") @SerialName("user_id")
    var userId: Long = 0L,
    var kind: Int = 0,
    @ColumnInfo(name = "source_id") @SerialName("source_id")
    var sourceId: Long = 0,
    var time: Long = 0,
    var content: String = "",
    val title: String = ""
)
