/*
 * Serializable request pairing a blog id with a time; both default to zero.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the SerialName string, not this package path.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.QueryCoverDto")
data class QueryCoverDto(
    var blogId: Long = 0,
    var time: Long = 0
)
