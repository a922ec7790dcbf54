/*
 * Serializable balance response pairing each Long amount with a yuan-denominated string; every
 * field has a zero or empty default, so absent keys decode to those values.
 */
package app.dto.resp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized class name stays fixed regardless of this package, and userID is read and written
 * under the key userId.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.resp.BalanceDto")
data class BalanceDto(
    val price: Long = 0L,
    //    金额单位: 元
    val priceYuan: String = "",
    val priceAll: Long = 0L,
    //    金额单位: 元
    val priceAllYuan: String = "",
    val prizePoolPrice: Long = 0L,
    //    金额单位: 元
    val prizePoolPriceYuan: String = "",
    val tipPrice: Long = 0L,
    //    金额单位: 元
    val tipPriceYuan: String = "",
    val freezePrice: Long = 0L,
    //    金额单位: 元
    val freezePriceYuan: String = "",
    @SerialName("userId")
    val userID: Long = 0L,
)
