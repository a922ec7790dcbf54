/*
 * Converts a reply body into a success ApiResult holding a ResDto of UserBusDetailDto through the
 * shared JsonUtils decoder. Any parse exception becomes an error result with code -1 and the raw
 * body instead of propagating.
 */
package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import logging.LogTag
import logging.Logger

class FromJsonUserBusDetail(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): ApiResult<ResDto<UserBusDetailDto>> {
        // Casting fails outside the try for a non-String p1.
        return parseJson(p1 as String)
    }

    fun parseJson(json: String): ApiResult<ResDto<UserBusDetailDto>> {
        return try {
            jsonUtils.json.run {
                ApiResult.success(decodeFromString(ResDto.serializer(UserBusDetailDto.serializer()), json))
            }
        } catch (e:Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", json)
        }
    }
}
