/*
 * Serializes a SocialDto to JSON text using its serializer and the receiver's Json.
 */
package app.json.adapters

import app.dto.request.SocialDto
import com.zalnelix.utils.JsonUtils

class SocialDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(SocialDto.serializer(), p1 as SocialDto)
}
