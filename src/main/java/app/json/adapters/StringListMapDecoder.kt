/*
 * Decodes a response string into an ApiResult of ResDto whose payload maps String keys to lists of
 * String, as a function bound to a JsonUtils receiver. invoke narrows the argument to String and
 * relies on decodeJson. decodeJson builds the nested serializer on every call and decodes with the
 * receiver's Json.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Bound `fromJson` reference decoding a [ResDto] holding a map of lists. */
class StringListMapDecoder(receiver: Any?) :
    FunctionReference(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0),
    kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): ApiResult<ResDto<MutableMap<String, List<String?>?>>> {
        return decodeJson(p1 as String) as ApiResult<ResDto<MutableMap<String, List<String?>?>>>
    }

    fun decodeJson(json: String): Any? {
        val utils = receiver as JsonUtils
        return try {
            val format = utils.getJson()
            format.serializersModule
            // A payload object {"a":["x"],"b":[]} gives a two-entry map, with a mapped to [x] and
            // b mapped to an empty list. A null list value or a null list entry throws, because
            // neither inner serializer is nullable.
            ApiResult.success(
                format.decodeFromString(
                    ResDto.serializer(
                        MapSerializer(
                            String.serializer(),
                            ListSerializer(String.serializer())
                        )
                    ),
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
            // json.
            ApiResult.failure(-1, "Bad json", json)
        }
    }
}
