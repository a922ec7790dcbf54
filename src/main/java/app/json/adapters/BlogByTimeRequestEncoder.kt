package app.json.adapters

import app.dto.HistoryDto
import com.zalnelix.utils.JsonUtils

/**
 * The input must be a HistoryDto, or the cast throws.
 */
class BlogByTimeRequestEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(HistoryDto.serializer(), p1 as HistoryDto)
}
