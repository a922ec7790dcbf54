/*
 * Parses a response body into ApiResult of ResDto holding an ArrayList of FollowUserInfo via the
 * receiver's Json; invoke casts and delegates to decodeJson.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.FollowUserInfo
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class FollowUserInfoListDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

	override fun invoke(p1: Any?): Any {
		return decodeJson(p1 as String, )
	}

	fun decodeJson(text: String): ApiResult<ResDto<ArrayList<FollowUserInfo>>> {
		try {
			return ApiResult.success(
				receiver.json.decodeFromString<ResDto<ArrayList<FollowUserInfo>>>(
					text
				)
			)
		} catch (x: java.lang.Exception) {
			Logger.d(
				LogTag.Base,
				"Bad json: $text ," + ResDto::class.java
			)
			x.printStackTrace()
			// Malformed JSON or a shape that does not match the DTO becomes an error with code -1,
			// message "Bad json" and the raw text.
			return ApiResult.error(
				-1,
				"Bad json",
				text
			)
		}
	}
}
