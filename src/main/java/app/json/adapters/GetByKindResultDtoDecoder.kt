/*
 * Decodes a ResDto carrying a GetByKindResultDto from JSON through the receiver's Json, and passes
 * the outcome on via ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.request.GetByKindResultDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl

class GetByKindResultDtoDecoder(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * raw must be a String, because this cast is not inside the try that handles decoding
     * failures.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // Any exception while decoding is logged with the input and returned as error -1 with message
   // Bad json.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(GetByKindResultDto.Companion.serializer()), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
