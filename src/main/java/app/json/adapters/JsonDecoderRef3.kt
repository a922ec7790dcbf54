/*
 * Decodes a ResDto envelope whose payload serializer is Unit.serializer. It returns the envelope
 * through ApiResult.fromRes, or an error result holding the raw body when parsing throws.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.serializer

// Bound reference to JsonUtils.fromJson, decoding ResDto with the Unit.serializer() element serializer
class JsonDecoderRef3(jsonUtils: JsonUtils) : (String) -> Any?, FunctionReferenceImpl(1, jsonUtils, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0) {
    /**
     * The return type is a star-projected ApiResult because the payload is decoded as Unit, so the
     * result carries status but no payload data.
     */
    override fun invoke(p0: String): ApiResult<*> {
        return decode(p0)
    }    fun decode(p0: String): ApiResult<*> {
        val jsonUtils = this.receiver as JsonUtils
        return try {
            val json = jsonUtils.json
            json.serializersModule
            ApiResult.fromRes(json.decodeFromString(ResDto.serializer(Unit.serializer()), p0))
        } catch (e: Exception) {
            // The body is logged in full, then the stack trace is printed, and the same text goes
            // into the returned error result.
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", p0)
        }
    }
}
