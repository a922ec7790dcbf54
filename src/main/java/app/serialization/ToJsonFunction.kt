/*
 * Encodes a CreationRes into a JSON string with the Json instance held by JsonUtils. Unlike the
 * decoders, it does not catch errors.
 */
package app.serialization

import app.dto.resp.CreationRes
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class ToJsonFunction(private val jsonUtils: JsonUtils) :
    (CreationRes) -> String {
    override fun invoke(p1: CreationRes): String {
        return jsonUtils.json.encodeToString<CreationRes>(p1)
    }
}
