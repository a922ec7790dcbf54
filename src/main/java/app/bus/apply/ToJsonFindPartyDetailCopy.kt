/*
 * Encodes a FindPartyDetail to JSON text exactly as ToJsonFindPartyDetail does, using the Json
 * obtained from the bound JsonUtils.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.SerializationStrategy

// Bound reference to JsonUtils.toJson for FindPartyDetail values
class ToJsonFindPartyDetailCopy(receiver: JsonUtils) :
    FunctionReference(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0), (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): String {
        // The Json instance is looked up on every invocation rather than stored in a field.
        val json = (this.receiver as JsonUtils).getJSON()
        return json.encodeToString(FindPartyDetail.serializer() as SerializationStrategy<Any?>, p1)
    }
}
