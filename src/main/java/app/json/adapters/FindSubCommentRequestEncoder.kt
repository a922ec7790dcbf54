/*
 * Serializes a FindSubCommentRequest to a JSON string with the receiver's Json configuration.
 * Encoding errors are not caught here and reach the caller.
 */
package app.json.adapters

import app.dto.request.FindSubCommentRequest
import com.zalnelix.utils.JsonUtils

/**
 * JSON 编码器
 */
class FindSubCommentRequestEncoder(private val receiver: JsonUtils) : (FindSubCommentRequest) -> String {
    override fun invoke(data: FindSubCommentRequest): String {
        return receiver.json.encodeToString(
            FindSubCommentRequest.Companion.serializer(),
            data
        )
    }
}
