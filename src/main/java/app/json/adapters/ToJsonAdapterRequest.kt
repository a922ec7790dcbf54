package app.json.adapters

import app.dto.request.RequestDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [RequestDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterRequest(private val ju: JsonUtils): (RequestDto) -> String {
    /**
     * Field naming and default handling follow the ju.json configuration.
     */
    override fun invoke(v: RequestDto): String= ju.json
        .encodeToString(RequestDto.serializer(), v)
}
