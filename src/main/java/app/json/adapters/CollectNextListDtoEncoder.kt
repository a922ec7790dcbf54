/*
 * Encodes a CollectNextListDto as a JSON string using JsonUtils.json, as a (CollectNextListDto) ->
 * String function object.
 */
package app.json.adapters

import app.dto.request.CollectNextListDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class CollectNextListDtoEncoder : (CollectNextListDto) -> String {
    override fun invoke(o: CollectNextListDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
