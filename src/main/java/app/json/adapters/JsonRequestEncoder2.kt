/*
 * Encodes a SearchCommonDto to a JSON string with its generated serializer and the receiver's
 * Json.
 */
package app.json.adapters

import app.dto.request.SearchCommonDto
import com.zalnelix.utils.JsonUtils

class JsonRequestEncoder2(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(SearchCommonDto.serializer(), p1 as SearchCommonDto)
}
