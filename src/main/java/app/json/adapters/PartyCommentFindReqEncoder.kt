/*
 * Serializes a PartyCommentFindReq to a JSON string with the receiver's Json configuration.
 * Encoding exceptions are not caught and reach the caller.
 */
package app.json.adapters

import app.dto.request.PartyCommentFindReq
import com.zalnelix.utils.JsonUtils

/**
 * JSON 编码器
 */
class PartyCommentFindReqEncoder(private val receiver: JsonUtils) : (PartyCommentFindReq) -> String {
    override fun invoke(data: PartyCommentFindReq): String {
        return receiver.json.encodeToString(
            PartyCommentFindReq.Companion.serializer(),
            data
        )
    }
}
