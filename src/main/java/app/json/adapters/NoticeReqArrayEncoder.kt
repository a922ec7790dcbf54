/*
 * Encodes an array of NoticeReqDto as a JSON array via ArraySerializer wrapping the element
 * serializer; an empty array becomes [].
 */
package app.json.adapters

import app.dto.request.NoticeReqDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ArraySerializer

class NoticeReqArrayEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(ArraySerializer(NoticeReqDto.serializer()), p1 as Array<NoticeReqDto>)
}
