/*
 * Decodes a JSON response into ResDto<TopicDto> with receiver's Json. decodeJson returns
 * ApiResult.success or ApiResult.error, and invoke passes that result to ApiResult.unwrap.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.TopicDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

class TopicDtoDecoder(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        return ApiResult.unwrap(decodeJson(p0 as java.lang.String))
    }

    fun decodeJson(p0: java.lang.String): Any {
        try {
            // ResDto<TopicDto>
            return ApiResult.success(
                receiver.json.run {
                    serializersModule
                    decodeFromString(ResDto.serializer(TopicDto.serializer()), p0 as String)
                }
            )
        } catch (e: Exception) {
            // Any Exception while decoding is logged with the raw text and turned into
            // ApiResult.error with code -1 and message "Bad json".
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", p0 as String)
        }
    }
}
