/*
 * Parses a response body into a ResDto envelope carrying a String payload and converts it with
 * toSuccess; an Exception thrown while decoding or converting is caught and returned as an Error.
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
 * Decodes a [ResDto] holding a [String]; bad input is logged and mapped to an error result.
 */
class FromJsonAdapterStringA(private val ju: JsonUtils): (String) -> ApiResult<String?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<String?> {
        try {
            return json.run {
                // The Json instance from JsonUtils decides decoding options, so changing JsonUtils
                // changes what this accepts.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(String.serializer()),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // A fixed code of -1 marks the failure, and content holds the input as received.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}
