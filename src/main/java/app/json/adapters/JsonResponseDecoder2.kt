/*
 * Decodes a response body into ApiResult of ResDto holding an ArrayList of UserItem, using the
 * Json instance on the JsonUtils receiver; invoke casts its argument to String and delegates to
 * decodeJson.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.UserItem
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class JsonResponseDecoder2(private val receiver: JsonUtils) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        return decodeJson(p1 as String, )
    }

    fun decodeJson(text: String): ApiResult<ResDto<ArrayList<UserItem>>> {
        try {
            return ApiResult.success(
                receiver.json.decodeFromString<ResDto<ArrayList<UserItem>>>(
                    text
                )
            )
        } catch (x: java.lang.Exception) {
            // Only java.lang.Exception is caught, so Errors escape; the body is logged in full
            // before the fallback.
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
