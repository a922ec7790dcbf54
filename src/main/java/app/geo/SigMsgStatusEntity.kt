package app.geo

import androidx.room.Entity

/**
 * Data class equality and hashing compare self_id, other_id and kind together.
 */
@Entity(tableName = "sig_msg_status", primaryKeys = ["self_id", "other_id"])
data class SigMsgStatusEntity(
    var self_id: Long = 0,
    var other_id: Long = 0,
    var kind: Int = 0,
)
