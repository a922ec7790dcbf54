package app.json.adapters

import app.dto.request.RecommendSearchDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterB(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a RecommendSearchDto; null or any other type throws here.
            encodeToString(RecommendSearchDto.serializer(), p0 as RecommendSearchDto)

        }
    }
}
