/*
 * Decodes a response body as a ResDto envelope with a String payload, then passes it through
 * toSuccess; decoding and conversion share one try, so an Exception from either turns into an
 * Error.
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
class FromJsonAdapterStringB(private val ju: JsonUtils): (String) -> ApiResult<String?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<String?> {
        try {
            return json.run {
                // Which inputs pass depends on the Json configuration held by JsonUtils, not on
                // this class.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(String.serializer()),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // The result always carries code -1 and the original text in content.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}
