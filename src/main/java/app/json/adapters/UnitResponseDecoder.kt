/*
 * Turns a body with a Unit payload into an ApiResult; the result is typed Any, so callers must
 * cast it, and malformed input yields failure(-1, "Bad json", input).
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer

class UnitResponseDecoder(private val receiver: JsonUtils) : Function1<String, Any> {
    override fun invoke(p1: String): Any = try {
        ApiResult.success(receiver.json.decodeFromString(ResDto.serializer(Unit.serializer()), p1))
    } catch (e: Exception) {
        Logger.d(LogTag.Base, "Bad json: $p1 ,${ResDto::class.java}")
        e.printStackTrace()
        ApiResult.failure(-1, "Bad json", p1)
    }

}
