/*
 * Turns a response body whose data payload is Unit into an ApiResult. invoke casts its argument to
 * String and delegates to parseJson. parseJson wraps a decoded ResDto as a success, or turns any
 * decoding exception into a failure.
 */
package app.bus.apply

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer
import logging.LogTag
import logging.Logger

internal class VerificationStaffDeleteResponseFromJson(private val receiver: JsonUtils) : (Any?) -> Any? {
    /**
     * The cast happens outside parseJson's try block, so a wrong argument type propagates as
     * ClassCastException.
     */
    override fun invoke(p0: Any?): Any? = parseJson(p0 as String)

    fun parseJson(body: String): ApiResult<*> {
        return try {
            receiver.json().decodeFromString(ResDto.serializer(Unit.serializer()), body)
                .let {
                    ApiResult.success(it)
                }
        } catch (e: Exception) {
            // Logs the body only at debug level; the stack trace goes to standard error.
            Logger.d(LogTag.Base, "Bad json: ${body} ," + ResDto::class.java)
            e.printStackTrace()
            // Passes -1, the text "Bad json" and the untouched body.
            ApiResult.failure(-1, "Bad json", body)
        }
    }
}
