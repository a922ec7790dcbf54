/*
 * Encodes a TimeLineDto as a JSON string with JsonUtils.json, in the form of an encoder function.
 */
package app.json.adapters

import app.dto.request.TimeLineDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class TimeLineDtoEncoder : (TimeLineDto) -> String {
    override fun invoke(o: TimeLineDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
