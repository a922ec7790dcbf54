/*
 * Turns a WithdrawDto into a JSON string through the injected JsonUtils's Json configuration.
 */
package app.json.adapters

import app.dto.request.WithdrawDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class WithdrawDtoEncoder(private val receiver: JsonUtils) : Function1<WithdrawDto, String> {
    override fun invoke(p1: WithdrawDto): String = receiver.json.encodeToString(p1)
}
