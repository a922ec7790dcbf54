/*
 * Serializes a BlogOtherDto to a JSON string through its generated serializer and the receiver's
 * Json.
 */
package app.json.adapters

import app.dto.request.BlogOtherDto
import com.zalnelix.utils.JsonUtils

class BlogOtherDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(BlogOtherDto.serializer(), p1 as BlogOtherDto)
}
