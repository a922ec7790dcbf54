/*
 * Decodes a JSON string into a ResDto whose payload is a String and wraps it in ApiResult. The
 * instance serves as the decoding function.
 */
package app.json

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer

internal class UploadCredentialDecoder(
    private val receiver: JsonUtils
): (String) -> ApiResult<ResDto<String>?> {
    override fun invoke(p: String): ApiResult<ResDto<String>?> = fromJson(p)

    fun fromJson(p: String): ApiResult<ResDto<String>?> {
        return try {
            val parse = receiver.json().run {
                serializersModule
                decodeFromString(ResDto.serializer(String.serializer()), p)
            }
            ApiResult.Success(parse)
        } catch (e: Exception) {
            // Logs the raw input, then turns any Exception from the try block into an Error with
            // code -1 and the input text, so nothing is thrown to the caller.
            Logger.d(LogTag.Base, "Bad json: $p ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.Error(-1,"Bad json",p)
        }
    }
}
