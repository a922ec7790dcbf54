/*
 * Parses a response body into ApiResult of ResDto holding an ArrayList of Blog, decoding with the
 * receiver's Json; invoke adapts decodeJson to an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class BlogListDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		// The cast sits outside the try, so a null or non-String argument throws instead of
		// yielding an error result.
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<ArrayList<Blog>>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<ArrayList<Blog>>>(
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
