/*
 * Turns a PartyByIdReq into a JSON string; passing anything else fails the cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

class ToJsonPartyByIdReq(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): String {
        return jsonUtils.json.run {
            encodeToString(PartyByIdReq.serializer(), p1 as PartyByIdReq)
        }
    }
}
