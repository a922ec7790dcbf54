/*
 * Serializable request body pairing an integer key with a LongArray of blog ids for one batch.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.BatchDeleteCollectBlogDto")
data class BatchDeleteCollectBlogDto(
    var key: Int,
    var blogIds: LongArray,
)
