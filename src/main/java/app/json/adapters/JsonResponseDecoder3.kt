/*
 * Decodes a response body into ApiResult of ResDto with an ArrayList of UserItem via the
 * receiver's Json; invoke adapts decodeJson to an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.UserItem
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class JsonResponseDecoder3(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<ArrayList<UserItem>>> {
		// Decoding and wrapping run inside the try; the argument cast in invoke does not.
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<ArrayList<UserItem>>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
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
