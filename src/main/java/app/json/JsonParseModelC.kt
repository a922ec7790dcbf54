/*
 * Turns a JSON string into ApiResult of a ResDto with a Unit payload, using the Json instance from
 * JsonUtils. Calling the instance parses, and parse errors become an Error result.
 */
package app.json

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer

internal class JsonParseModelC(
    private val receiver: JsonUtils
): (String) -> ApiResult<ResDto<Unit>?> {
    override fun invoke(p: String): ApiResult<ResDto<Unit>?> = fromJson(p)

    fun fromJson(p: String): ApiResult<ResDto<Unit>?> {
        return try {
            val parse = receiver.json().run {
                serializersModule
                decodeFromString(ResDto.serializer(Unit.serializer()), p)
            }
            ApiResult.Success(parse)
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $p ," + ResDto::class.java)
            e.printStackTrace()
            // Every Exception raised while decoding is logged with the input and reported as code
            // -1, keeping the raw text for the caller.
            ApiResult.Error(-1,"Bad json",p)
        }
    }
}
