/*
 * Decodes a JSON response into ResDto<List<Blog>> with receiver's Json. decodeJson returns
 * ApiResult.success or ApiResult.error, and invoke passes that result to ApiResult.unwrap.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

class RecommendSearchDecoder(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        return ApiResult.unwrap(decodeJson(p0 as java.lang.String))
    }

    fun decodeJson(p0: java.lang.String): Any {
        try {
            // ResDto<List<Blog>>
            return ApiResult.success(receiver.json.run {
                serializersModule
                decodeFromString(
                    ResDto.serializer(
                        ListSerializer(
                            Blog.serializer()
                        )
                    ), p0 as String
                )

            })
        } catch (e: Exception) {
            // Every Exception, such as a SerializationException from bad JSON, ends here; the raw
            // text goes to the log and into ApiResult.error with code -1.
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", p0 as String)
        }
    }
}
