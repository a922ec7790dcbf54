/*
 * Serializable request body with name, remark and phone; none has a default, so all three are
 * required when decoding.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.VerificationStaffAddReq")
data class VerificationStaffAddReq(
    val name: String,
    val remark: String,
    val phone: String
)
