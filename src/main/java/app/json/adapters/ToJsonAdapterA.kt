package app.json.adapters

import app.dto.request.BlogOpsAddCollectDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterA(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a BlogOpsAddCollectDto; null or any other type throws here.
            encodeToString(BlogOpsAddCollectDto.serializer(), p0 as BlogOpsAddCollectDto)
        }
    }
}
