package app.json.adapters

import app.dto.request.BlogAgreeDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

/**
 * Serializes a list of [BlogAgreeDto] with the Json instance of [JsonUtils].
 */
class BlogAgreesEncoder(private val ju: JsonUtils): (List<BlogAgreeDto>) -> String {
    /**
     * An empty list encodes as []; each element is encoded with the ju.json settings.
     */
    override fun invoke(v: List<BlogAgreeDto>): String= ju.json
        .encodeToString(ListSerializer(BlogAgreeDto.serializer()), v)
}
