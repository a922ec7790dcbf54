/*
 * Turns a BlogAgreeDto into JSON text through receiver's Json; passing null or another type fails
 * at the cast.
 */
package app.json.adapters

import app.dto.request.BlogAgreeDto
import com.zalnelix.utils.JsonUtils

class BlogAgreeEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(BlogAgreeDto.serializer(), p0 as BlogAgreeDto)

        }
    }
}
