/*
 * Decodes a response body as ResDto<List<Blog>> and wraps it through ApiResult.fromRes. Parse
 * failures turn into an error ApiResult.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.decodeFromString

class ListResponseJsonDecoderD : (String) -> ApiResult<List<Blog>>{
    override fun invoke(o: String): ApiResult<List<Blog>> {
        return fromJson<List<Blog>>(o)
    }

    private inline fun <reified T: Any> fromJson(json: String): ApiResult<T> {
        try {
            return ApiResult.fromRes(JsonUtils.json.decodeFromString<ResDto<T>>(json))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ,${ResDto::class.java}")
            e.printStackTrace()
            // Because the error is returned rather than rethrown, callers must check the ApiResult
            // for code -1 instead of catching an exception.
            return ApiResult.error(-1, "Bad json", json)
        }
    }
}
