/*
 * Encodes a value to JSON with the UnBindWeChatDto serializer and the Json instance from
 * JsonUtils. The instance is called as a function, and encoding exceptions reach the caller.
 */
package app.json

import app.dto.request.UnBindWeChatDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.SerializationStrategy

internal class UnBindWeChatDtoEncoder(
    private val receiver: JsonUtils
): (Any?) -> String {
    override fun invoke(p: Any?): String =
        toJson(p)

    private fun toJson(p: Any?): String {
        return receiver.json().run {
            serializersModule
            encodeToString(UnBindWeChatDto.serializer() as SerializationStrategy<Any?>,p)
        }
    }
}
