/*
 * Serializable request holding a single string id, which is empty when the field is absent.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GetTipsDetailsReq(
    val id : String = ""
)
