/*
 * Decodes a response body as a ResDto envelope whose payload is a single Long, then converts it
 * with toSuccess; an Exception from either step is caught and returned as an Error.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ApiResult.Companion.toSuccess
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer
import logging.LogTag
import logging.Logger

/**
 * Decodes a [ResDto] holding a [Long]; bad input is logged and mapped to an error result.
 */
class FromJsonAdapterLong(private val ju: JsonUtils): (String) -> ApiResult<Long?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<Long?> {
        try {
            return json.run {
                // A payload that cannot be read as a Long makes this call throw, which lands in
                // the catch.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(Long.serializer()),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // The code is always -1 here, and the raw text travels in content.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}
