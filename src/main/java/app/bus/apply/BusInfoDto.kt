/*
 * Describes one business record as a serializable data class. The class-level SerialName fixes its
 * serial name, and the property userID is read from and written to the JSON key userId.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding throws when any key is missing from the input.
 */
@Serializable
@SerialName("com.zalnelix.business.HttpReq.BusInfoDto")
data class BusInfoDto(
    val aptitude: List<String>,
    val businessLicense: String,
    val businessRegTime: Long,
    val businessValidTime: Long,
    val busName: String,
    val createTime: Long,
    val idCard: String,
    val idCardBackKey: String,
    val idCardFrontKey: String,
    val invitePhone: String,
    val ownerName: String,
    val parts: Long,
    val status: Long,
    val unifiedCreditCode: String,
    @SerialName("userId")
    val userID: Long,
    val kind: Int,
)
