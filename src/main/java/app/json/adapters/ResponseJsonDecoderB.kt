/*
 * Decodes a response whose data field is an Int. The body is read as ResDto<Int> and converted
 * with ApiResult.fromRes.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.decodeFromString

class ResponseJsonDecoderB : (String) -> ApiResult<Int>{
    override fun invoke(o: String): ApiResult<Int> {
        return fromJson<Int>(o)
    }

    private inline fun <reified T: Any> fromJson(json: String): ApiResult<T> {
        try {
            return ApiResult.fromRes(JsonUtils.json.decodeFromString<ResDto<T>>(json))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ,${ResDto::class.java}")
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", json)
        }
    }
}
