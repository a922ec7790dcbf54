/*
 * Adapts JsonUtils into a function value that decodes a body string into an ApiResult of
 * ResDto<IdCardResp>; invoke casts and delegates, while decodeJson catches decoding failures.
 */
package app.ocr

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

/** Bound reference to JsonUtils.fromJson for a [ResDto] of [IdCardResp]. */
class IdCardRespFromJsonRef(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // A non-String argument fails this cast before any decoding happens.
        return decodeJson(p1 as String)
    }

    fun decodeJson(body: String): ApiResult<ResDto<IdCardResp>> {
        return try {
            val json = receiver.json()
            ApiResult.success(
                json.decodeFromString<ResDto<IdCardResp>>(body)
            )
        } catch (e: Exception) {
            // The log shows the raw body and the erased ResDto class.
            Logger.d(
                LogTag.Base,
                "Bad json: $body ," + ResDto::class.java
            )
            e.printStackTrace()
            // Failures return code -1 with the raw body, so callers get a result rather than an
            // exception.
            ApiResult.error(-1, "Bad json", body)
        }
    }
}
