/*
 * Reads a response body as a ResDto envelope wrapping a list of Blog and hands the envelope to
 * toSuccess; decoding and that conversion both sit inside one try, so an Exception from either
 * becomes an Error result.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ApiResult.Companion.toSuccess
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import logging.LogTag
import logging.Logger

/**
 * Decodes a [ResDto] holding a list of [Blog]; bad input is logged and mapped to an error result.
 */
class FromJsonAdapterGenericA(private val ju: JsonUtils): (String) -> ApiResult<List<Blog>?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<List<Blog>?> {
        try {
            return json.run {
                // Settings such as unknown-key handling belong to the Json instance supplied by
                // JsonUtils.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(ListSerializer(Blog.serializer())),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // The code is fixed at -1 and content keeps the unparsed input.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}
