/*
 * Serializes an AtsPageDto to a JSON string through the Json instance that the bound JsonUtils
 * receiver supplies on each call.
 */
package app.json.adapters

import app.dto.AtsPageDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.SerializationStrategy

/** Bound `toJson` reference encoding an [AtsPageDto]. */
class AtsPageEncoder(receiver: Any?) : FunctionReference(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0),
    (Any?) -> Any? {
    override fun invoke(p1: Any?): String {
        val utils = receiver as JsonUtils
        val format = utils.getJson()
        format.serializersModule
        // The cast is unchecked, so a non-AtsPageDto argument still compiles and then fails inside
        // the serializer.
        return format.encodeToString(AtsPageDto.serializer() as SerializationStrategy<Any?>, p1)
    }
}
