/*
 * Serializes a BusFollowReq to JSON text via JsonUtils; a null or other-typed argument throws.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

class ToJsonBusFollowReq(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): String {
        return jsonUtils.json.run {
            encodeToString(BusFollowReq.serializer(), p1 as BusFollowReq)
        }
    }
}
