package app.json.adapters

import app.dto.request.UserApplyDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [UserApplyDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterUserApply(private val ju: JsonUtils): (UserApplyDto) -> String {
    /**
     * Field naming and default handling follow the shared ju.json configuration.
     */
    override fun invoke(v: UserApplyDto): String= ju.json
        .encodeToString(UserApplyDto.serializer(), v)
}
