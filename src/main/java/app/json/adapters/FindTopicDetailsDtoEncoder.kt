/*
 * Serializes a FindTopicDetailsDto to JSON text with the Json held by the JsonUtils that is passed
 * in.
 */
package app.json.adapters

import app.dto.request.FindTopicDetailsDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class FindTopicDetailsDtoEncoder(private val receiver: JsonUtils) : Function1<FindTopicDetailsDto, String> {
    override fun invoke(p1: FindTopicDetailsDto): String = receiver.json.encodeToString(p1)
}
