/*
 * Decodes a response body into ApiResult of ResDto<String> via the receiver's Json; invoke adapts
 * decodeJson to an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class StringResponseDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<String>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<String>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			// Logs the full failing body at debug level, then prints the stack trace, before
			// building the error result.
			Logger.d(
				LogTag.Base,
				"Bad json: $text ," + ResDto::class.java
			)
			x.printStackTrace()
			return ApiResult.error(
				-1,
				"Bad json",
				text
			)
		}
	}
}
