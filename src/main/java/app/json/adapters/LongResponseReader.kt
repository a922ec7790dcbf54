/*
 * Reads a response string into an ApiResult wrapping ResDto<Long>. invoke only narrows the
 * argument to String and hands it to decodeJson, which does all decoding against the receiver's
 * Json.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.builtins.serializer

/** Bound `fromJson` reference decoding a [ResDto] response. */
class LongResponseReader(receiver: Any?) :
    FunctionReference(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0),
    kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): ApiResult<ResDto<Long>> {
        return decodeJson(p1 as String) as ApiResult<ResDto<Long>>
    }

    fun decodeJson(json: String): Any? {
        val utils = receiver as JsonUtils
        return try {
            // The format is fetched anew on every call, so whatever getJson returns at call time
            // is the one used.
            val format = utils.getJson()
            format.serializersModule
            ApiResult.success(format.decodeFromString(ResDto.serializer(Long.serializer()), json))
        } catch (th: Exception) {
            // The json is logged here, and the caller also gets that same raw text back inside the
            // failure.
            Logger.d(
                LogTag.Base,
                "Bad json: " + json + " ," + ResDto::class.java
            )
            th.printStackTrace()
            // Any Exception from getJson, serializersModule or decoding ends here as failure code -1 carrying
            // the raw json.
            ApiResult.failure(-1, "Bad json", json)
        }
    }
}
