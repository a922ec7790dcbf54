/*
 * Serializable, immutable record of seven string fields; none has a default, so decoding fails if
 * any field is missing.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class RewordDto(
    val appId: String,
    val nonceStr: String,
    val packageValue: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: String,
)
