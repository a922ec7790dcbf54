/*
 * Parses a response body into ApiResult of ResDto<BlogAlbumDto> using the receiver's Json; invoke
 * adapts decodeJson to an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.BlogAlbumDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class BlogAlbumDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<BlogAlbumDto>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<BlogAlbumDto>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			Logger.d(
				LogTag.Base,
				"Bad json: $text ," + ResDto::class.java
			)
			x.printStackTrace()
			// Any parse or type mismatch becomes an error result with code -1 that keeps the raw
			// text, instead of throwing.
			return ApiResult.error(
				-1,
				"Bad json",
				text
			)
		}
	}
}
