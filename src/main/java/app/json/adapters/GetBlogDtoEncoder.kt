/*
 * Serializes a GetBlogDto to a JSON string using the receiver's Json instance. Encoding exceptions
 * propagate to the caller.
 */
package app.json.adapters

import app.dto.request.GetBlogDto
import com.zalnelix.utils.JsonUtils

/**
 * JSON 编码器
 */
class GetBlogDtoEncoder(private val receiver: JsonUtils) : (GetBlogDto) -> String {
    override fun invoke(data: GetBlogDto): String {
        return receiver.json.encodeToString(
            GetBlogDto.Companion.serializer(),
            data
        )
    }
}
