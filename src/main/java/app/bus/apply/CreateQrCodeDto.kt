/*
 * Serializable holder of expiryTime, randString, registrationId, sing and userId, under a fixed
 * serial name.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.CreateQrCodeDto")
data class CreateQrCodeDto(
    val expiryTime: Long,
    val randString: String,
    val registrationId: Long,
    val sing: String,
    val userId: Long,
)
