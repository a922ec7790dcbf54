/*
 * Decodes a response body into an ApiResult of BalanceDto. The JsonUtils given to the constructor
 * is kept as the reference's receiver, and decode reads it back on each call to get its configured
 * Json instance.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.BalanceDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to JsonUtils.fromJson, decoding ResDto<BalanceDto>
class BalanceDtoDecoder(jsonUtils: JsonUtils) : (String) -> Any?, FunctionReferenceImpl(1, jsonUtils, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0) {
    override fun invoke(p0: String): ApiResult<BalanceDto> {
        return decode(p0)
    }    fun decode(p0: String): ApiResult<BalanceDto> {
        val jsonUtils = this.receiver as JsonUtils
        return try {
            val json = jsonUtils.json
            json.serializersModule
            ApiResult.fromRes(json.decodeFromString(ResDto.serializer(BalanceDto.serializer()), p0))
        } catch (e: Exception) {
            // Any exception from parsing or from fromRes lands here. The raw body is logged and
            // returned inside ApiResult.error instead of being thrown.
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", p0)
        }
    }
}
