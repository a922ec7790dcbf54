/*
 * Encodes a FindUserDto as a JSON string using the DTO's generated serializer and the receiver's
 * Json settings.
 */
package app.json.adapters

import app.dto.request.FindUserDto
import com.zalnelix.utils.JsonUtils

class FindUserDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(FindUserDto.serializer(), p1 as FindUserDto)
}
