/*
 * Encodes a FetchMsgReq to JSON with receiver's Json, giving the same output as
 * FetchSystemReqEncoder for the same request.
 */
package app.json.adapters

import app.dto.request.FetchMsgReq
import com.zalnelix.utils.JsonUtils

class FetchNoticeReqEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(FetchMsgReq.serializer(), p0 as FetchMsgReq)

        }
    }
}
