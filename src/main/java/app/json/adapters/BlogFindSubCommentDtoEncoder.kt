/*
 * Encodes a BlogFindSubCommentDto to JSON with its generated serializer and the receiver's Json;
 * other argument types throw on the cast.
 */
package app.json.adapters

import app.dto.request.BlogFindSubCommentDto
import com.zalnelix.utils.JsonUtils

class BlogFindSubCommentDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

    override fun invoke(p1: Any?): String =
        receiver.json
            .encodeToString(BlogFindSubCommentDto.serializer(), p1 as BlogFindSubCommentDto)
}
