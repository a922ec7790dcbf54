package app.json.adapters

import app.dto.request.BlogOpsAgreeHistoryDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterH(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a BlogOpsAgreeHistoryDto; null or any other type throws here.
            encodeToString(BlogOpsAgreeHistoryDto.serializer(), p0 as BlogOpsAgreeHistoryDto)
        }
    }
}
