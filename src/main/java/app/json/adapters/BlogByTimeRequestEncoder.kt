package app.json.adapters

import app.dto.HistoryDto
import com.zalnelix.utils.JsonUtils

/**
 * The input must be a HistoryDto, or the cast throws.
 */
class BlogByTimeRequestEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(request: Any?): String =
		receiver.json
			.encodeToString(HistoryDto.serializer(), request as HistoryDto)
}
