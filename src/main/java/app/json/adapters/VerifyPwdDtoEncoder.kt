/*
 * Encodes a VerifyPwdDto to JSON text using the Json instance held by the JsonUtils that is passed
 * in.
 */
package app.json.adapters

import app.dto.request.VerifyPwdDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class VerifyPwdDtoEncoder(private val receiver: JsonUtils) : Function1<VerifyPwdDto, String> {
    override fun invoke(p1: VerifyPwdDto): String = receiver.json.encodeToString(p1)
}
