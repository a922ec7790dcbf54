/*
 * Decodes a JSON response into ApiResult of ResDto with an ArrayList of EntryDto, using the
 * receiver's Json; invoke forwards to decodeJson for callers holding an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.EntryDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class EntryListDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<ArrayList<EntryDto>>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<ArrayList<EntryDto>>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			// Logs the whole failing body at debug level, then prints the stack trace.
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
