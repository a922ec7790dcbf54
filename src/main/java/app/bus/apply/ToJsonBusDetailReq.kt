/*
 * Encodes a BusDetailReq as a JSON string; any other input throws at the cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

class ToJsonBusDetailReq(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): String {
        return jsonUtils.json.run {
            encodeToString(BusDetailReq.serializer(), p1 as BusDetailReq)
        }
    }
}
