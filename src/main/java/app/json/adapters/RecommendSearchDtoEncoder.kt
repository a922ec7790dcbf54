/*
 * Encodes a RecommendSearchDto into JSON text using receiver's Json; a null or mistyped argument
 * fails at the cast.
 */
package app.json.adapters

import app.dto.request.RecommendSearchDto
import com.zalnelix.utils.JsonUtils

class RecommendSearchDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(RecommendSearchDto.serializer(), p0 as RecommendSearchDto)

        }
    }
}
