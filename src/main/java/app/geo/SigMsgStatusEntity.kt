/*
 * Room row holding one kind per (self_id, other_id) pair, and the pair is ordered, so swapping the
 * two ids gives a separate row.
 */
package app.geo

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "sig_msg_status", primaryKeys = ["self_id", "other_id"])
data class SigMsgStatusEntity(
    @ColumnInfo(name = "self_id")
    var selfId: Long = 0,
    @ColumnInfo(name = "other_id")
    var otherId: Long = 0,
    var kind: Int = 0,
)
