/*
 * Decodes a JSON string into a ResDto whose payload is a list of Blog, using the Json format from
 * the bound JsonUtils receiver, and wraps it in ApiResult.success. The class acts as a
 * one-argument fromJson function reference; invoke calls decodeJson.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.builtins.ListSerializer

internal class DecodeAdapter08(instance: Any) :
    FunctionReference(1, instance, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0),
    (String) -> Any? {
    override fun invoke(json: String): Any? = decodeJson(json)
    fun decodeJson(json: String): Any? {
        return try {
            val format = (receiver as JsonUtils).json()
            format.serializersModule
            ApiResult.success(format.decodeFromString(ResDto.serializer(ListSerializer(Blog.serializer())), json))
        } catch (t: Exception) {
            Logger.d(
                LogTag.Base,
                "Bad json: ${json} ," + ResDto::class.java
            )
            t.printStackTrace()
            // On any Exception, the input and the stack trace are logged, and error code -1 is
            // returned with the input, so a malformed list never propagates as a throw.
            ApiResult.error(-1, "Bad json", json)
        }
    }
}
