/*
 * Turns a PartyCommentAgreeReq into a JSON string with its generated serializer; other argument
 * types fail the cast.
 */
package app.json.adapters

import app.dto.request.PartyCommentAgreeReq
import com.zalnelix.utils.JsonUtils

class PartyCommentAgreeReqEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(PartyCommentAgreeReq.serializer(), p1 as PartyCommentAgreeReq)
}
