/*
 * Function objects for teen mode's calls. Encoders write each request DTO with its generated
 * serializer on the shared receiver.json, and decoders pass the body to receiver.fromJson, typed
 * for the expected payload. The status, open and time answers carry an Int, and password
 * verification carries none.
 */
package adapters

import app.dto.ResDto
import app.dto.request.Underage0penDto
import app.dto.request.UpdateUnderageTimeDto
import app.dto.request.VerifyPwdDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** Teen mode's request bodies and answers (UnderageViewModel). */
class IsUnderageDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Int>?> {
    /**
     * The status answer's payload is read as an Int.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Int>?> = receiver.fromJson<Int>(p1)
}

class UnderageOpenEncoder(private val receiver: JsonUtils) : (Underage0penDto) -> String {
    override fun invoke(p1: Underage0penDto): String = receiver.json.encodeToString(Underage0penDto.serializer(), p1)
}

class UnderageOpenDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Int>?> {
    override fun invoke(p1: String): ApiResult<ResDto<Int>?> = receiver.fromJson<Int>(p1)
}

class UnderageTimeEncoder(private val receiver: JsonUtils) : (UpdateUnderageTimeDto) -> String {
    override fun invoke(p1: UpdateUnderageTimeDto): String = receiver.json.encodeToString(UpdateUnderageTimeDto.serializer(), p1)
}

class UnderageTimeDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Int>?> {
    /**
     * Updating the time answers an Int, as opening does.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Int>?> = receiver.fromJson<Int>(p1)
}

class VerifyPwdEncoder(private val receiver: JsonUtils) : (VerifyPwdDto) -> String {
    override fun invoke(p1: VerifyPwdDto): String = receiver.json.encodeToString(VerifyPwdDto.serializer(), p1)
}

class VerifyPwdDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    /**
     * Decoded with Unit as the payload, so a successful verify carries no data in its envelope.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}
