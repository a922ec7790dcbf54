/*
 * Decodes a JSON string into a ResDto holding a list of strings with the JsonUtils receiver's Json
 * format, as a function of one argument.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class SearchGuessResponseDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(json: Any?): Any {
		return decodeJson(json as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<List<String>>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<List<String>>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			Logger.d(
				LogTag.Base,
				"Bad json: $text ," + ResDto::class.java
			)
			x.printStackTrace()
			// Any Exception while decoding is logged and returned as error code -1 carrying the
			// raw text, so callers get a result instead of a throw.
			return ApiResult.error(
				-1,
				"Bad json",
				text
			)
		}
	}
}
