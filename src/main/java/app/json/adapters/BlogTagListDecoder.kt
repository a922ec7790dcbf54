/*
 * Decodes a JSON response into an ApiResult wrapping a ResDto whose payload is a list of BlogTag.
 * It uses the Json instance held by the JsonUtils receiver, and it returns Any, so callers must
 * cast the result.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.BlogTag
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.builtins.ListSerializer

/**
 * JSON 解码器
 */
class BlogTagListDecoder(private val receiver: JsonUtils) : (String) -> Any {
    override fun invoke(jsonStr: String): Any {
        try {
            return ApiResult.Companion.success(receiver.json.decodeFromString(ResDto.Companion.serializer(ListSerializer(BlogTag.Companion.serializer())), jsonStr))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $jsonStr ,${ResDto::class.java}")
            e.printStackTrace()
            // Decoding exceptions end here, so the caller gets an error result with code -1 and
            // the raw text instead of a thrown exception.
            return ApiResult.Companion.error(-1, "Bad json", jsonStr)
        }
    }
}
