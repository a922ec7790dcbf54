/*
 * Decodes a JSON string into ResDto<Unit> with receiver's Json, matching FromJsonPlainAdapter step
 * for step. invoke forwards the success or error ApiResult built by decodeJson to
 * ApiResult.unwrap.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.serializer

class FromJsonPlainAdapterC(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        // Input must be a java.lang.String; this cast is outside the try, so other types throw
        // rather than producing an error result.
        return ApiResult.unwrap(decodeJson(p0 as java.lang.String))
    }

    fun decodeJson(p0: java.lang.String): Any {
        try {
            return ApiResult.success(receiver.json.run {
                serializersModule
                decodeFromString(
                    ResDto.serializer(
                        Unit.serializer(),
                    ), p0 as String
                )

            })
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", p0 as String)
        }
    }
}
