/*
 * Decodes a JSON response string into ApiResult<ResDto<Int>> with the Json instance held by
 * JsonUtils. Calling the object as a function is the same as calling parseJson.
 */
package app.serialization

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString
import logging.LogTag
import logging.Logger

/**
 * Decodes a response whose payload is a single Int.
 */
class FromJsonInt(private val jsonUtils: JsonUtils) :
    (String) -> ApiResult<ResDto<Int>> {
    override fun invoke(p1: String): ApiResult<ResDto<Int>> {
        return parseJson(p1)
    }

    fun parseJson(json: String): ApiResult<ResDto<Int>> {
        try {
            return ApiResult.success(
                jsonUtils.json
                    .decodeFromString<ResDto<Int>>(json)
            )
        } catch (expc : Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            expc.printStackTrace()
            return ApiResult.failure(-1, "Bad json", json)
        }
    }
}
