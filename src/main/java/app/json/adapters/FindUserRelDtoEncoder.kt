/*
 * Serializes a FindUserRelDto to JSON with its own serializer; other argument types throw at the
 * cast.
 */
package app.json.adapters

import app.dto.request.FindUserRelDto
import com.zalnelix.utils.JsonUtils

class FindUserRelDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(FindUserRelDto.serializer(), p1 as FindUserRelDto)
}
