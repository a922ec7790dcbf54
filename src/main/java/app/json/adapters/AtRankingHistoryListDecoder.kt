/*
 * Turns a response string into an ApiResult wrapping a ResDto whose payload is a list of
 * AtRankingHistoryDto, and acts as a one-argument function bound to a JsonUtils receiver. invoke
 * casts its argument to String and hands it to decodeJson. decodeJson fetches the Json instance
 * from the receiver on every call, and the adapter keeps no state of its own.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.AtRankingHistoryDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.builtins.ListSerializer

/** Bound `fromJson` reference decoding a [ResDto] holding a list of [AtRankingHistoryDto]. */
class AtRankingHistoryListDecoder(receiver: Any?) :
    FunctionReference(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0),
    (Any?) -> Any? {
    override fun invoke(p1: Any?): ApiResult<ResDto<List<AtRankingHistoryDto?>>> {
        return decodeJson(p1 as String) as ApiResult<ResDto<List<AtRankingHistoryDto?>>>
    }

    fun decodeJson(json: String): Any? {
        // The receiver cast sits outside the try, so a receiver that is not a JsonUtils throws out
        // of decodeJson instead of becoming a failure result.
        val utils = receiver as JsonUtils
        return try {
            val format = utils.getJson()
            format.serializersModule
            ApiResult.success(
                format.decodeFromString(
                    ResDto.serializer(ListSerializer(AtRankingHistoryDto.serializer())),
                    json
                )
            )
        } catch (th: Exception) {
            Logger.d(
                LogTag.Base,
                "Bad json: " + json + " ," + ResDto::class.java
            )
            th.printStackTrace()
            // Any Exception from getJson, serializersModule or decoding becomes failure code -1 with the raw
            // json; Errors still propagate.
            ApiResult.failure(-1, "Bad json", json)
        }
    }
}
