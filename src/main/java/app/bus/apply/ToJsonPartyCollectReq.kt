/*
 * Writes a PartyCollectReq as JSON text with the shared JsonUtils setup; other arguments throw.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

class ToJsonPartyCollectReq(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): String {
        return jsonUtils.json.run {
            encodeToString(PartyCollectReq.serializer(), p1 as PartyCollectReq)
        }
    }
}
