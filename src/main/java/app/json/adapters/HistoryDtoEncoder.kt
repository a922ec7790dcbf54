/*
 * Serializes a HistoryDto to a JSON string with the shared JsonUtils.json instance.
 */
package app.json.adapters

import app.dto.HistoryDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class HistoryDtoEncoder : (HistoryDto) -> String {
    override fun invoke(o: HistoryDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
