/*
 * Decodes a response whose data payload is a VerificationStaffDto into an ApiResult. invoke casts
 * its argument to String and passes it to parseJson. parseJson yields a success holding the
 * ResDto, or logs the error and yields a failure.
 */
package app.bus.apply

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger

internal class VerificationStaffDtoFromJson(private val receiver: JsonUtils) : (Any?) -> Any? {
    /**
     * A non-String argument throws here, outside the try block.
     */
    override fun invoke(p0: Any?): Any? = parseJson(p0 as String)

    fun parseJson(body: String): ApiResult<*> {
        return try {
            // Decoding throws if the nested VerificationStaffDto does not match its serializer.
            receiver.json().decodeFromString(
                ResDto.serializer(VerificationStaffDto.serializer()),
                body
            ).let {
                ApiResult.success(it)
            }
        } catch (e: Exception) {
            Logger.d(
                LogTag.Base,
                "Bad json: ${body} ," + ResDto::class.java
            )
            e.printStackTrace()
            // Same failure shape as the other decoders: -1, the text "Bad json" and the raw body.
            ApiResult.failure(
                -1,
                "Bad json",
                body,
            )
        }
    }
}
