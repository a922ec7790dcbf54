/*
 * Encodes a BusFollowReq into JSON through the shared Json instance; other argument types fail the
 * cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

internal class BusFollowReqToJson(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json().encodeToString(
            BusFollowReq.serializer(), p0 as BusFollowReq
        )
    }
}
