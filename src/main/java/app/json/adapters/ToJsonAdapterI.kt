package app.json.adapters

import app.dto.request.FetchMsgReq
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterI(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a FetchMsgReq; null or other types throw.
            encodeToString(FetchMsgReq.serializer(), p0 as FetchMsgReq)

        }
    }
}
