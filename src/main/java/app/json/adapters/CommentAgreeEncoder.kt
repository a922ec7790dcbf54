/*
 * Encodes one CommentOperationDto to JSON with receiver's Json; CommentAgreesEncoder handles a
 * list of the same DTO.
 */
package app.json.adapters

import app.dto.request.CommentOperationDto
import com.zalnelix.utils.JsonUtils

class CommentAgreeEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(CommentOperationDto.serializer(), p0 as CommentOperationDto)
        }
    }
}
