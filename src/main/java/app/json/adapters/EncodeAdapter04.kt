/*
 * Serializes a BlogFindTopicDto to a JSON string with the Json format from the bound JsonUtils
 * receiver. It acts as a one-argument toJson function reference, and an argument of another type
 * throws ClassCastException.
 */
package app.json.adapters

import app.dto.request.BlogFindTopicDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference

internal class EncodeAdapter04(instance: Any) :
    FunctionReference(1, instance, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0),
    (Any) -> Any? {
    override fun invoke(dto: Any): String {
        val format = (receiver as JsonUtils).json()
        format.serializersModule
        return format.encodeToString(BlogFindTopicDto.serializer(), dto as BlogFindTopicDto)
    }
}
