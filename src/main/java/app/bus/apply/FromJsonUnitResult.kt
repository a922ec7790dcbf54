/*
 * Decodes a reply body as a ResDto with a Unit payload, returned as a success ApiResult typed
 * ResDto<*>; decode exceptions are logged with the body, their stack traces printed, and an error
 * result with code -1 returned.
 */
package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlinx.serialization.builtins.serializer
import logging.LogTag
import logging.Logger

class FromJsonUnitResult(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): ApiResult<ResDto<*>> {
        return parseJson(p1 as String)
    }

    fun parseJson(json: String): ApiResult<ResDto<*>> {
        return try {
            jsonUtils.json.run {
                ApiResult.success(decodeFromString(ResDto.serializer(Unit.serializer()), json))
            }
        } catch (e:Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", json)
        }
    }
}
