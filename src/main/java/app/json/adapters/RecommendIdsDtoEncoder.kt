package app.json.adapters

import app.dto.request.RecommendIdsDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class RecommendIdsDtoEncoder : (RecommendIdsDto) -> String {
    /**
     * The serializer comes from the static RecommendIdsDto type, with shared JsonUtils settings.
     */
    override fun invoke(o: RecommendIdsDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
