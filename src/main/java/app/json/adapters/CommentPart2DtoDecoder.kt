/*
 * Decodes a JSON string into a ResDto that wraps a CommentPart2Dto and returns it inside an
 * ApiResult, so a parse error becomes a failure value instead of an exception. The receiver
 * supplies the Json configuration, and the metadata passed to FunctionReferenceImpl names
 * fromJson.
 */
package app.json.adapters

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.LogTag
import logging.Logger
import app.dto.resp.CommentPart2Dto

/**
 * Adapter for function `fromJson` of [JsonUtils].
 */
class CommentPart2DtoDecoder(
    receiver: Any?
) : FunctionReferenceImpl(1, receiver,
    JsonUtils::class.java,"fromJson","fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",0)
    ,
    Function1<String, Any?> {
    
    override fun invoke(p0: String): Any {
        // The cast sits outside the try, so a receiver that is not a JsonUtils throws instead of
        // giving a failure.
        val jsonUtils = receiver as JsonUtils
        return try {
            ApiResult.success(jsonUtils.json.decodeFromString(ResDto.serializer(CommentPart2Dto.serializer()), p0))
        } catch (e: Exception) {
            // The log names only the ResDto class, not the payload type, so this message is the
            // same for every decoder.
            Logger.d(LogTag.Base, "Bad json: $p0 ,${ResDto::class.java}")
            e.printStackTrace()
            // -1 marks a local parse failure, and the raw text is passed on to the caller.
            ApiResult.failure(-1, "Bad json", p0)
        }
    }

}
