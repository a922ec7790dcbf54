/*
 * Decodes a reply body whose ResDto payload is a JSON array of VerificationStaffDto into a success
 * ApiResult; ApplyRepository.getCurrentVerificationStaff uses it as the reply decoder for its send
 * call. A malformed body is logged and answered with an error result carrying code -1 and the raw
 * text.
 */
package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlinx.serialization.builtins.ListSerializer
import logging.LogTag
import logging.Logger

class FromJsonVerificationStaffList(private val jsonUtils: JsonUtils) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): ApiResult<ResDto<List<VerificationStaffDto>>> {
        return parseJson(p1 as String)
    }

    fun parseJson(json: String): ApiResult<ResDto<List<VerificationStaffDto>>> {
        return try {
            jsonUtils.json.run {
                ApiResult.success(decodeFromString(ResDto.serializer(ListSerializer(VerificationStaffDto.serializer())), json))
            }
        } catch (e:Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", json)
        }
    }
}
