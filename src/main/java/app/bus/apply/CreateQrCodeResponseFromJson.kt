/*
 * Parses a response body whose data payload is a String into an ApiResult. invoke casts its
 * argument to String and delegates to parseJson. parseJson returns a success wrapping the whole
 * ResDto, or a failure when decoding throws.
 */
package app.bus.apply

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer
import logging.LogTag
import logging.Logger

internal class CreateQrCodeResponseFromJson(private val receiver: JsonUtils) : (Any?) -> Any? {
    /**
     * The String cast sits outside the try block, so a wrong argument type is thrown rather than
     * turned into a failure.
     */
    override fun invoke(p0: Any?): Any? = parseJson(p0 as String)

    fun parseJson(body: String): ApiResult<*> {
        return try {
            receiver.json().decodeFromString(ResDto.serializer(String.serializer()), body)
                .let {
                    ApiResult.success(it)
                }
        } catch (e: Exception) {
            // The log line names ResDto but not its String payload type.
            Logger.d(LogTag.Base, "Bad json: ${body} ," + ResDto::class.java)
            e.printStackTrace()
            // The raw body goes back with the failure so the caller can inspect it.
            ApiResult.failure(-1, "Bad json", body)
        }
    }
}
