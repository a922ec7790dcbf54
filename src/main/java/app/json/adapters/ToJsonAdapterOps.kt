package app.json.adapters

import app.dto.request.OpsDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes an [OpsDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterOps(private val ju: JsonUtils): (OpsDto) -> String {
    /**
     * Serialization options come from the shared ju.json instance.
     */
    override fun invoke(v: OpsDto): String= ju.json
        .encodeToString(OpsDto.serializer(), v)
}
