/*
 * Serializable keyword search request; pageSize defaults to 20, keyword and lastTime are required.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.SearchFollowDto")
data class SearchFollowDto(var keyword: String, var pageSize: Int = 20, var lastTime: Long)
