package app.net

import app.dto.TokenDto
import com.zalnelix.utils.JsonUtils

/**
 * Encodes the token that asks for a refresh; the input must be a TokenDto, or the cast throws.
 */
class JsonRequestEncoder(private val receiver: JsonUtils) : (Any?) -> String {

    override fun invoke(p1: Any?): String =
        receiver.json.encodeToString(TokenDto.serializer(), p1 as TokenDto)
}
