package app.json.adapters

import app.dto.request.CommentOperationDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterD(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a CommentOperationDto; null or any other type throws here.
            encodeToString(CommentOperationDto.serializer(), p0 as CommentOperationDto)
        }
    }
}
