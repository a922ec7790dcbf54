/*
 * Encodes any value to a JSON string with the ModelWriterZ serializer and the Json instance from
 * JsonUtils. Encoding exceptions are not caught here.
 */
package app.json

import app.model.ModelWriterZ
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.SerializationStrategy

internal class JsonWriteModelZ(
    private val receiver: JsonUtils
): (Any?) -> String {
    override fun invoke(p: Any?): String = toJson(p)

    private fun toJson(p: Any?): String {
        return receiver.json().run {
            serializersModule
            encodeToString(ModelWriterZ.serializer() as SerializationStrategy<Any?>,p)
        }
    }
}
