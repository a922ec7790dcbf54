package app.dto.request

import kotlinx.serialization.Serializable

/**
 * Wallet record page: a zero startTime/endTime sets no time range, a zero lastTime starts at the newest.
 */
@Serializable
data class WalletRecordRequest(
    var startTime: Long = 0,
    var endTime: Long = 0,
    var lastTime: Long = 0,
    var pageSize: Int = 20,
    var type: Int = 0
)
