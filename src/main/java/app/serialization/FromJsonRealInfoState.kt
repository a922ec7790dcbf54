/*
 * Decodes a JSON response carrying a RealInfoState into an ApiResult through the Json instance
 * from JsonUtils. Calling the object as a function forwards straight to parseJson.
 */
package app.serialization

import app.dto.ResDto
import app.dto.resp.RealInfoState
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString
import logging.LogTag
import logging.Logger

class FromJsonRealInfoState(private val jsonUtils: JsonUtils) :
    (String) -> ApiResult<ResDto<RealInfoState>> {
    override fun invoke(p1: String): ApiResult<ResDto<RealInfoState>> {
        return parseJson(p1)
    }

    fun parseJson(json: String): ApiResult<ResDto<RealInfoState>> {
        try {
            return ApiResult.success(
                jsonUtils.json
                    .decodeFromString<ResDto<RealInfoState>>(json)
            )
        } catch (expc : Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            expc.printStackTrace()
            return ApiResult.failure(-1, "Bad json", json)
        }
    }
}
