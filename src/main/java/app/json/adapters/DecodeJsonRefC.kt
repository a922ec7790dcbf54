/*
 * Reads a ResDto with a Unit payload from a JSON string using the receiver's Json, and routes the
 * result through ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.serializer

class DecodeJsonRefC(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * The String cast is not covered by the try, so other argument types throw.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // Failures are logged, have their stack trace printed, and come back as error -1, Bad json,
   // carrying the original text.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(Unit.serializer()), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
