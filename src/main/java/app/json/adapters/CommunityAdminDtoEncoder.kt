/*
 * Turns a CommunityAdminDto into JSON text with the DTO's serializer; passing anything else fails
 * the cast.
 */
package app.json.adapters

import app.dto.request.CommunityAdminDto
import com.zalnelix.utils.JsonUtils

class CommunityAdminDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {

	override fun invoke(p1: Any?): String =
		receiver.json
			.encodeToString(CommunityAdminDto.serializer(), p1 as CommunityAdminDto)
}
