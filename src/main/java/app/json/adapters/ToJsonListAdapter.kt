package app.json.adapters

import app.dto.request.CommentOperationDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback
import kotlinx.serialization.builtins.ListSerializer

class ToJsonListAdapter(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // The cast checks only that p0 is a List, not its elements; a wrong element type fails
            // during encoding with ClassCastException.
            encodeToString(
                ListSerializer(CommentOperationDto.serializer()),
                p0 as List<CommentOperationDto>
            )
        }
    }
}
