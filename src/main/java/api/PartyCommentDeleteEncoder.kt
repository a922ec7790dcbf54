package api

import com.zalnelix.utils.JsonUtils
import dto.PartyCommentDeleteReq

/**
 * Encodes a PartyCommentDeleteReq; any other argument fails the cast.
 */
class PartyCommentDeleteEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p1: Any?): String =
        receiver.json.encodeToString(PartyCommentDeleteReq.serializer(), p1 as PartyCommentDeleteReq)
}
