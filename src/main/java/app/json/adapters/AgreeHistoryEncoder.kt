/*
 * Serializes a BlogOpsAgreeHistoryDto to a JSON string with receiver's Json; any other argument,
 * including null, makes the cast throw.
 */
package app.json.adapters

import app.dto.request.BlogOpsAgreeHistoryDto
import com.zalnelix.utils.JsonUtils

class AgreeHistoryEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(BlogOpsAgreeHistoryDto.serializer(), p0 as BlogOpsAgreeHistoryDto)
        }
    }
}
