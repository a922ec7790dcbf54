/*
 * Decodes a response whose data payload is an Int into an ApiResult. invoke casts its argument to
 * String and forwards it to parseJson. Decoding errors are logged, their stack traces printed, and
 * then they are converted into a failure result.
 */
package app.bus.apply

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer
import logging.LogTag
import logging.Logger

internal class IntResultFromJson(private val receiver: JsonUtils) : (Any?) -> Any? {
    /**
     * A non-String argument throws ClassCastException before parseJson's error handling applies.
     */
    override fun invoke(p0: Any?): Any? = parseJson(p0 as String)

    fun parseJson(body: String): ApiResult<*> {
        return try {
            receiver.json().decodeFromString(
                ResDto.serializer(Int.serializer()),
                body
            ).let {
                // The success holds the full ResDto, not just the Int.
                ApiResult.success(it)
            }
        } catch (e: Exception) {
            // Catching Exception covers malformed JSON and also a payload that is not an Int.
            Logger.d(
                LogTag.Base,
                "Bad json: ${body} ," + ResDto::class.java
            )
            e.printStackTrace()
            // The failure carries -1, the text "Bad json" and the original body.
            ApiResult.failure(
                -1,
                "Bad json",
                body,
            )
        }
    }
}
