/*
 * Decodes a JSON response into an ApiResult wrapping a ResDto whose payload is read as a String.
 * Any exception during decoding yields an error result instead.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlinx.serialization.builtins.serializer

/**
 * 将 JSON 解码为 ApiResult<ResDto<String>> 的解码器，解析失败时返回错误结果
 */
class PlainRecordDecoder(private val receiver: JsonUtils) : (String) -> Any {
    override fun invoke(jsonStr: String): Any {
        try {
            // String.serializer reads the payload as a JSON string, so a nested object or array in
            // its place makes decoding fail.
            return ApiResult.Companion.success(receiver.json.decodeFromString(ResDto.Companion.serializer(String.serializer()), jsonStr))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $jsonStr ,${ResDto::class.java}")
            e.printStackTrace()
            // The error result uses code -1 and carries the raw input for the caller.
            return ApiResult.Companion.error(-1, "Bad json", jsonStr)
        }
    }
}
