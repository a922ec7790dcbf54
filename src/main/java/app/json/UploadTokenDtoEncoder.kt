/*
 * Turns an UploadTokenDto into a JSON string with the Json format held by the given JsonUtils,
 * exposed as a one-argument function that accepts Any?.
 */
package app.json

import app.dto.request.UploadTokenDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.SerializationStrategy

internal class UploadTokenDtoEncoder(
    private val receiver: JsonUtils
): (Any?) -> String {
    override fun invoke(p: Any?): String =
        toJson(p)

    private fun toJson(p: Any?): String {
        // Output follows whatever Json settings receiver.json() returns; change encoding behaviour
        // there.
        return receiver.json().run {
            serializersModule
            // p must really be an UploadTokenDto; the unchecked serializer cast defers any type
            // mismatch until encoding runs, and nothing here catches it.
            encodeToString(UploadTokenDto.serializer() as SerializationStrategy<Any?>,p)
        }
    }
}
