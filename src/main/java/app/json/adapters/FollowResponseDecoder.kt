/*
 * Decodes a ResDto with an Int payload from JSON through the receiver's Json, and forwards the
 * success or error result to ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.serializer

class FollowResponseDecoder(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * The String cast sits outside the try, so a wrong argument type throws instead of returning
     * an error.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // A non-integer payload or malformed JSON is caught, logged, and returned as error -1, Bad
   // json, with the raw text.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(Int.serializer()), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
