/*
 * Encodes a BlogFindTopicDto as JSON text through the Json configuration held by the given
 * JsonUtils.
 */
package app.json.adapters

import app.dto.request.BlogFindTopicDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class ToJsonFunctionC(private val receiver: JsonUtils) : Function1<BlogFindTopicDto, String> {
    override fun invoke(p1: BlogFindTopicDto): String = receiver.json.encodeToString(p1)
}
