/*
 * Each unbind request has an encoder for its body and a decoder for its answer, all built on one
 * JsonUtils. The encoders serialize a DTO through the serializer that the DTO class provides.
 */
package login

import app.dto.ResDto
import app.dto.request.UnBindWeChatDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import model.UnBindAlyDto

/** The unbind requests' bodies and answers (AccountSecurePage). */
class UnbindWeChatEncoder(private val receiver: JsonUtils) : (UnBindWeChatDto) -> String {
    /**
     * The serializer is passed explicitly, so no reflection lookup is needed.
     */
    override fun invoke(p1: UnBindWeChatDto): String = receiver.json.encodeToString(UnBindWeChatDto.serializer(), p1)
}

class UnbindWeChatDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    /**
     * The answer's data is typed Unit, so only the result envelope carries information.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}

class UnbindAlyEncoder(private val receiver: JsonUtils) : (UnBindAlyDto) -> String {
    override fun invoke(p1: UnBindAlyDto): String = receiver.json.encodeToString(UnBindAlyDto.serializer(), p1)
}

class UnbindAlyDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}
