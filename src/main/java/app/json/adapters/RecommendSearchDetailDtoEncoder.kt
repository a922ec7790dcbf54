/*
 * Serializes a RecommendSearchDetailDto to a JSON string with receiver's Json; null or any other
 * argument throws at the cast.
 */
package app.json.adapters

import app.dto.request.RecommendSearchDetailDto
import com.zalnelix.utils.JsonUtils

class RecommendSearchDetailDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(RecommendSearchDetailDto.serializer(), p0 as RecommendSearchDetailDto)

        }
    }
}
