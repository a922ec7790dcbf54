/*
 * Serializable request carrying a single required Long id, with no default value.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.VerificationStaffDeleteReq")
data class VerificationStaffDeleteReq(
    val id: Long
)
