/*
 * Decodes a response body into an ApiResult that holds a ResDto of BlogSummary list, using the
 * Json settings of the JsonUtils it is given.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.BlogSummary
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

class BlogSummaryListDecoder(private val receiver: JsonUtils) : Function1<String, Any> {
    override fun invoke(p1: String): Any = try {
        ApiResult.success(receiver.json.decodeFromString(ResDto.serializer(ListSerializer(BlogSummary.serializer())), p1))
    } catch (e: Exception) {
        Logger.d(LogTag.Base, "Bad json: $p1 ,${ResDto::class.java}")
        e.printStackTrace()
        // Any decoding exception ends here as a failure with code -1 that keeps the raw input
        // text.
        ApiResult.failure(-1, "Bad json", p1)
    }

}
