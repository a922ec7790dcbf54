/*
 * Serializes a CommunityDeleteBlogDto to a JSON string with the receiver's Json configuration.
 * Encoding errors are not caught here and reach the caller.
 */
package app.json.adapters

import app.dto.request.CommunityDeleteBlogDto
import com.zalnelix.utils.JsonUtils

/**
 * JSON 编码器
 */
class CommunityDeleteBlogDtoEncoder(private val receiver: JsonUtils) : (CommunityDeleteBlogDto) -> String {
    override fun invoke(data: CommunityDeleteBlogDto): String {
        return receiver.json.encodeToString(
            CommunityDeleteBlogDto.Companion.serializer(),
            data
        )
    }
}
