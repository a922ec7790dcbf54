/*
 * Encodes a BlogOpsAddCollectDto as a JSON string using the Json held by receiver, throwing at the
 * cast for null or other types.
 */
package app.json.adapters

import app.dto.request.BlogOpsAddCollectDto
import com.zalnelix.utils.JsonUtils

class BlogOpsAddCollectDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(BlogOpsAddCollectDto.serializer(), p0 as BlogOpsAddCollectDto)
        }
    }
}
