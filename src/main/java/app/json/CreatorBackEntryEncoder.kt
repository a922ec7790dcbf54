/*
 * Encodes one request object to JSON as a one-argument function, using the CreatorBackEntry
 * serializer with the Json instance of the JsonUtils receiver.
 */
package app.json

import kotlin.jvm.internal.FunctionReferenceImpl

import app.dto.request.CreatorBackEntry
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.SerializationStrategy

class CreatorBackEntryEncoder(receiver: Any?): FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0), (Any?) -> Any? {
    /**
     * The serializer cast is unchecked, so passing anything but the expected type fails during
     * encoding, and the exception propagates to the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): String {
        var jsonFormat = (this.receiver as JsonUtils).json
        jsonFormat.serializersModule
        return jsonFormat.encodeToString(CreatorBackEntry.Companion.serializer() as SerializationStrategy<Any?>, p1)
    }
}
