/*
 * Decodes a JSON response whose payload is a list of CreationBlog into an ApiResult, using the
 * Json instance held by JsonUtils. Invoking the object as a function just forwards to parseJson.
 */
package app.serialization

import app.dto.ResDto
import app.dto.resp.CreationBlog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString
import logging.LogTag
import logging.Logger

class FromJsonList(private val jsonUtils: JsonUtils) :
    (String) -> ApiResult<ResDto<List<CreationBlog>>> {
    override fun invoke(p1: String): ApiResult<ResDto<List<CreationBlog>>> {
        return parseJson(p1)
    }

    fun parseJson(json: String): ApiResult<ResDto<List<CreationBlog>>> {
        try {
            return ApiResult.success(
                jsonUtils.json
                    .decodeFromString<ResDto<List<CreationBlog>>>(json)
            )
        } catch (expc : Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            expc.printStackTrace()
            return ApiResult.failure(-1, "Bad json", json)
        }
    }
}
