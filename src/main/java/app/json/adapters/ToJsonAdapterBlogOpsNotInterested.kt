package app.json.adapters

import app.dto.request.BlogOpsNotInterestedDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [BlogOpsNotInterestedDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterBlogOpsNotInterested(private val ju: JsonUtils): (BlogOpsNotInterestedDto) -> String {
    /**
     * Whether default-valued fields are written depends on the ju.json configuration.
     */
    override fun invoke(v: BlogOpsNotInterestedDto): String= ju.json
        .encodeToString(BlogOpsNotInterestedDto.serializer(), v)
}
