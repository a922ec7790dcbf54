/*
 * Decodes a JSON response carrying a single CreatorInfo into an ApiResult through the Json
 * instance from JsonUtils. Invoking the object as a function forwards to parseJson.
 */
package app.serialization

import app.dto.ResDto
import app.dto.resp.CreatorInfo
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString
import logging.LogTag
import logging.Logger

class FromJsonSingle(private val jsonUtils: JsonUtils) :
    (String) -> ApiResult<ResDto<CreatorInfo>> {
    override fun invoke(p1: String): ApiResult<ResDto<CreatorInfo>> {
        return parseJson(p1)
    }

    fun parseJson(json: String): ApiResult<ResDto<CreatorInfo>> {
        try {
            return ApiResult.success(
                jsonUtils.json
                    .decodeFromString<ResDto<CreatorInfo>>(json)
            )
        } catch (expc : Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            expc.printStackTrace()
            return ApiResult.failure(-1, "Bad json", json)
        }
    }
}
