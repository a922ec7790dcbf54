package app.json.adapters

import app.dto.request.FindPrivateDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [FindPrivateDto] with the Json instance of [JsonUtils].
 */
class FollowListRequestAdapter(private val ju: JsonUtils): (FindPrivateDto) -> String {
    /**
     * Same serializer as FindFansListBodyAdapter; only the JsonUtils passed in can differ.
     */
    override fun invoke(v: FindPrivateDto): String= ju.json
        .encodeToString(FindPrivateDto.serializer(), v)
}
