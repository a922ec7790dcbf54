/*
 * Turns a BlogRequestDto into JSON text using the shared JsonUtils.json settings.
 */
package app.json.adapters

import app.dto.request.BlogRequestDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class BlogRequestDtoEncoder : (BlogRequestDto) -> String {
    override fun invoke(o: BlogRequestDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
