package app.json.adapters

import app.dto.request.SearchCommonDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [SearchCommonDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterSearchCommon(private val ju: JsonUtils): (SearchCommonDto) -> String {
    /**
     * Output depends on the ju.json settings, such as whether default values are written.
     */
    override fun invoke(v: SearchCommonDto): String= ju.json
        .encodeToString(SearchCommonDto.serializer(), v)
}
