package app.geo

/**
 * Data class equality and hashing compare self_id, other_id and kind together.
 */
data class SigMsgStatusEntity(
    var self_id: Long = 0,
    var other_id: Long = 0,
    var kind: Int = 0,
)
