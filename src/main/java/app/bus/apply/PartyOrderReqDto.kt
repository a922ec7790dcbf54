/*
 * Serializable request holding id and orderNo, both optional through default values.
 */
package app.bus.apply

import kotlinx.serialization.Serializable

@Serializable
data class PartyOrderReqDto(
    val id:Long=0,
    val orderNo:String =""
)
