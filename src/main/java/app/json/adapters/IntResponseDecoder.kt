/*
 * Decodes a response body into ApiResult of ResDto<Int> using the receiver's Json; invoke adapts
 * decodeJson to an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class IntResponseDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	/**
	 * Text that does not fit ResDto<Int>, for example a string where the Int type parameter is
	 * used, takes the error branch.
	 */
	fun decodeJson(text: String): ApiResult<ResDto<Int>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<Int>>(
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
