/*
 * Decodes a JSON response into ResDto<List<TransferItem>> with receiver's Json. A successful parse
 * is wrapped in ApiResult.success and a failure in ApiResult.error, and invoke passes either one
 * to ApiResult.unwrap.
 */
package app.json.adapters

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer

class TransferItemListDecoder(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        // The cast to java.lang.String happens before the try, so non-string input throws instead
        // of becoming an error result.
        return ApiResult.unwrap(decodeJson(p0 as java.lang.String))
    }

    fun decodeJson(p0: java.lang.String): Any {
        try {
            // ResDto<List<TransferItem>>
            return ApiResult.success(
                receiver.json.run {
                    serializersModule
                    decodeFromString(
                        ResDto.serializer(
                            ListSerializer(TransferItem.serializer())
                        ),
                        p0 as String
                    )
                }
            )
        } catch (e: Exception) {
            // For malformed input "{" this logs "Bad json: { ,class app.dto.ResDto" and returns
            // code -1.
            Logger.d(LogTag.Base, "Bad json: $p0 ," + ResDto::class.java)
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", p0 as String)
        }
    }
}
