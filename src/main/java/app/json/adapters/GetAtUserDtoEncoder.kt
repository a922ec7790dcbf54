/*
 * Encodes a GetAtUserDto into a JSON string using the Json instance from the supplied JsonUtils.
 */
package app.json.adapters

import app.dto.request.GetAtUserDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class GetAtUserDtoEncoder(private val receiver: JsonUtils) : Function1<GetAtUserDto, String> {
    override fun invoke(p1: GetAtUserDto): String = receiver.json.encodeToString(p1)
}
