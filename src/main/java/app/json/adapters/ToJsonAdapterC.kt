package app.json.adapters

import app.dto.request.BlogAgreeDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterC(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a BlogAgreeDto; null or other types throw.
            encodeToString(BlogAgreeDto.serializer(), p0 as BlogAgreeDto)

        }
    }
}
