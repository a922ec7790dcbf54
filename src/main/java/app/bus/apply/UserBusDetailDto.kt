/*
 * Serializable payload grouping bus info, a fan list, an integer rel value and two long counts;
 * every field has a default, so missing keys decode.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.HttpReq.UserBusDetailDto")
data class UserBusDetailDto(
    val busInfo: UserBusInfoDto = UserBusInfoDto(),
    val fansList: List<BusFanDto> = emptyList(),
    val rel: Int = 0,
    val fansCount: Long = 0L,
    val partyCount: Long = 0L
)
