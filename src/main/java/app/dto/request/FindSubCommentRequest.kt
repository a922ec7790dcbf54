/*
 * Serializable request with lastTime, pageSize and pID, whose JSON key is "pId".
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FindSubCommentRequest(val lastTime: Long, val pageSize: Long, @SerialName("pId") val pID: Long)
