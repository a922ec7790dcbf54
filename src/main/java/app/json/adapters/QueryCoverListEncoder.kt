/*
 * Serializes a list of QueryCoverDto into a JSON array string with the Json instance taken from
 * the bound JsonUtils receiver.
 */
package app.json.adapters

import app.dto.request.QueryCoverDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.ListSerializer

/** Bound `toJson` reference encoding a list of [QueryCoverDto]. */
class QueryCoverListEncoder(receiver: Any?) : FunctionReference(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0),
    kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): String {
        val utils = receiver as JsonUtils
        val format = utils.getJson()
        format.serializersModule
        // An empty list encodes to [], and a null entry throws because the element serializer is
        // non-nullable.
        return format.encodeToString(ListSerializer(QueryCoverDto.serializer()) as SerializationStrategy<Any?>, p1)
    }
}
