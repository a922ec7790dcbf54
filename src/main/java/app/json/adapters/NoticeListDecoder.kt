/*
 * Parses a response body into ApiResult of ResDto holding an ArrayList of NoticeDto, using the
 * receiver's Json; invoke forwards an untyped argument to decodeJson.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.NoticeDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class NoticeListDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<ArrayList<NoticeDto>>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<ArrayList<NoticeDto>>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			Logger.d(
				LogTag.Base,
				"Bad json: $text ," + ResDto::class.java
			)
			x.printStackTrace()
			// On failure the result carries code -1, message "Bad json" and the untouched input
			// text.
			return ApiResult.error(
				-1,
				"Bad json",
				text
			)
		}
	}
}
