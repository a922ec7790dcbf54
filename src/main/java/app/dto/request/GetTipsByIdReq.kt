/*
 * Serializable request; blogId and lastTime default to 0, pageSize to 20.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GetTipsByIdReq(
    val blogId: Long = 0,
    val lastTime: Long = 0,
    val pageSize: Int = 20
)
