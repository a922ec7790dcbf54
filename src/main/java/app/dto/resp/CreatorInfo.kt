/*
 * Holds a creator's statistics decoded from JSON; every field has a default, so a response that
 * omits a key still decodes, with zero or an empty string in its place.
 */
package app.dto.resp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreatorInfo(
    @SerialName("blogs")
    val blogs: Long = 0,
    @SerialName("creation")
    val creation: Int = 0,
    @SerialName("fans")
    val fans: Long = 0,
    @SerialName("id")
    val id: Long = 0,
    @SerialName("nickname")
    val nickname: String = "",
    @SerialName("price")
    val price: Long = 0,
    @SerialName("priceAll")
    val priceAll: Long = 0,
    @SerialName("tipPrice")
    val tipPrice: Long = 0,
    @SerialName("profile")
    val profile: String = ""
)
