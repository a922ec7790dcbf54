package app.json.adapters

import app.dto.request.SearchFollowDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [SearchFollowDto] with the Json instance of [JsonUtils].
 */
class SearchFollowRequestAdapter(private val ju: JsonUtils): (SearchFollowDto) -> String {
    /**
     * Same serializer as SearchFansBodyAdapter; output differs only if their JsonUtils
     * differ.
     */
    override fun invoke(v: SearchFollowDto): String= ju.json
        .encodeToString(SearchFollowDto.serializer(), v)
}
