/*
 * Serializes a FindSearchTagDto to a JSON string with the injected JsonUtils's Json configuration,
 * picking the serializer from the static type.
 */
package app.json.adapters

import app.dto.request.FindSearchTagDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class FindSearchTagDtoEncoder(private val receiver: JsonUtils) : Function1<FindSearchTagDto, String> {
    override fun invoke(p1: FindSearchTagDto): String = receiver.json.encodeToString(p1)
}
