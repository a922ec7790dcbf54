/*
 * Serializes a ListRequestDto into JSON text through its generated serializer and the receiver's
 * Json.
 */
package app.json.adapters

import app.dto.request.ListRequestDto
import com.zalnelix.utils.JsonUtils

class ListRequestDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(ListRequestDto.serializer(), p1 as ListRequestDto)
}
