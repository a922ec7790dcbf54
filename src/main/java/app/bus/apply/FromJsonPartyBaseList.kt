/*
 * Decodes a reply body whose ResDto payload is a JSON array of PartyBaseDto, through
 * ListSerializer, into a success ApiResult. Malformed JSON or a payload that is not such an array
 * is logged and returned as an error result with code -1 and the raw text.
 */
package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlinx.serialization.builtins.ListSerializer
import logging.LogTag
import logging.Logger
import party.PartyBaseDto

class FromJsonPartyBaseList(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): ApiResult<ResDto<List<PartyBaseDto>>> {
        return parseJson(p1 as String)
    }

    fun parseJson(json: String): ApiResult<ResDto<List<PartyBaseDto>>> {
        return try {
            jsonUtils.json.run {
                ApiResult.success(decodeFromString(ResDto.serializer(ListSerializer(PartyBaseDto.serializer())), json))
            }
        } catch (e:Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", json)
        }
    }
}
