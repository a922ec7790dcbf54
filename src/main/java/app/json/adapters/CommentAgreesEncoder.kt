/*
 * Encodes a list of CommentOperationDto as a JSON array through ListSerializer and receiver's
 * Json. The cast checks only that p0 is a List, so a wrong element type fails later inside
 * encodeToString.
 */
package app.json.adapters

import app.dto.request.CommentOperationDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

class CommentAgreesEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(
                ListSerializer(CommentOperationDto.serializer()),
                p0 as List<CommentOperationDto>
            )
        }
    }
}
