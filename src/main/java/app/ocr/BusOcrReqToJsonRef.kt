/*
 * Adapts JsonUtils into a function value that casts its argument to BusOcrReqDto and encodes it as
 * a JSON string.
 */
package app.ocr

import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

/** Bound reference to JsonUtils.toJson for [BusOcrReqDto]. */
class BusOcrReqToJsonRef(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val json = receiver.json()
        return json.encodeToString(p1 as BusOcrReqDto)
    }
}
