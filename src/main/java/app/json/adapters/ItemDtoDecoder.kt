/*
 * Decodes a response body as a ResDto envelope whose payload is one ItemDto object and converts it
 * with toSuccess; an Exception from decoding or conversion is caught and returned as an Error.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.ItemDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ApiResult.Companion.toSuccess
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger

/**
 * Decodes a [ResDto] holding an [ItemDto]; bad input is logged and mapped to an error result.
 */
class ItemDtoDecoder(private val ju: JsonUtils): (String) -> ApiResult<ItemDto?> {
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun invoke(json: String):
            ApiResult<ItemDto?> {
        try {
            return json.run {
                // A payload whose fields do not match ItemDto's serializer throws here and goes to
                // the catch.
                ju.json
                    .decodeFromString(
                        ResDto.serializer(ItemDto.serializer()),
                        json
                    )
            }.toSuccess()
        } catch (e: Exception){
            Logger.d(LogTag.Base, "Bad json: $json ," + ResDto::class.java)
            e.printStackTrace()
            // The code is -1 for any failure, and content preserves the raw body.
            return ApiResult.Error(code = -1, message = "Bad json", content = json)
        }
    }
}
