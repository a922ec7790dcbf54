/*
 * Parses a response body whose data field holds a list of CommunityDto. The body is decoded as
 * ResDto<List<CommunityDto>> and passed to ApiResult.fromRes. invoke fixes the element type, and
 * fromJson does the parsing and error handling.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.CommunityDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.decodeFromString

class ListResponseJsonDecoder: (String) -> ApiResult<List<CommunityDto>> {
    override fun invoke(o: String): ApiResult<List<CommunityDto>> {
        return fromJson<List<CommunityDto>>(o)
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
