/*
 * Turns a SimpleUserRealDto into JSON text using the shared JsonUtils.json configuration.
 */
package app.json.adapters

import app.dto.resp.SimpleUserRealDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class SimpleUserRealDtoEncoder : (SimpleUserRealDto) -> String {
    override fun invoke(o: SimpleUserRealDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
