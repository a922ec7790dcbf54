/*
 * Encodes a BusApplyReqDto into a JSON string, exposed as an untyped function; any other argument
 * fails the cast with ClassCastException.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

internal class BusApplyReqDtoToJson (private val receiver : JsonUtils): (Any?) -> String {
    override fun invoke(p: Any?): String {
        return receiver.json().encodeToString(
            BusApplyReqDto.serializer(),
            p as BusApplyReqDto
        )
    }
}
