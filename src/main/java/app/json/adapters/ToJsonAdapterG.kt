package app.json.adapters

import app.dto.request.RecommendSearchDetailDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterG(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a RecommendSearchDetailDto; null or any other type throws here.
            encodeToString(RecommendSearchDetailDto.serializer(), p0 as RecommendSearchDetailDto)

        }
    }
}
