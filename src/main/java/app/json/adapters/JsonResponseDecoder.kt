/*
 * Parses a response body into ApiResult of ResDto<String> with the receiver's Json; invoke lets
 * the decoder be handed around as an untyped function.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

class JsonResponseDecoder(private val receiver: JsonUtils) : (Any?) -> Any {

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
            Logger.d(
                LogTag.Base,
                "Bad json: $text ," + ResDto::class.java
            )
            x.printStackTrace()
            // Returns rather than rethrows: every caught exception maps to code -1 and "Bad json",
            // with the raw text kept for the caller.
            return ApiResult.error(
                -1,
                "Bad json",
                text
            )
        }
    }
}
