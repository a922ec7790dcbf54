/*
 * Decodes a response body whose data field is a single String, wrapping the ResDto<String>
 * envelope in an ApiResult through ApiResult.fromRes.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.decodeFromString

class ResponseJsonDecoder : (String) -> ApiResult<String> {
    override fun invoke(o: String): ApiResult<String> {
        return fromJson<String>(o)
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
