/*
 * Decodes a JSON string into an ApiResult that wraps a ResDto with a String payload, using the
 * Json instance of the JsonUtils receiver. invoke casts its single argument to String and
 * delegates to fromJson, which reports unparsable input as a failure result rather than throwing.
 */
package app.json

import kotlin.jvm.internal.FunctionReferenceImpl

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer

class BindWeChatDecoder(receiver: Any?): FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0), (Any?) -> Any? {
    fun fromJson(json: String): Any {
        // The receiver cast runs before the try, so a receiver that is not a JsonUtils throws
        // rather than producing a failure result.
        val receiver = this.receiver as JsonUtils
        return try {
            var jsonFormat = receiver.json
            jsonFormat.serializersModule
            ApiResult.Companion.success(
                jsonFormat.decodeFromString(ResDto.Companion.serializer(String.serializer()), json)
            )
        } catch (th: Exception) {
            // Any decode Exception ends here: it logs the raw input, prints the trace and returns
            // failure with code -1 and the input text.
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            th.printStackTrace()
            ApiResult.Companion.failure(-1, "Bad json", json)
        }
    }

    override fun invoke(p1: Any?): Any {
        return fromJson(p1 as String)
    }
}
