/*
 * Serializable ids and a nickname under a fixed serial name; the defaults let a missing field
 * still decode.
 */
package account

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.uibean.WalletBillExtra")
data class WalletBillExtra(
    val communityId: Long = 0,
    val blogId: Long = 0,
    val userNickname: String = "",
    val userId: Long = 0
)
