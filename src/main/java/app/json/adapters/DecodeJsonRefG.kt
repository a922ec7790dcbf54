/*
 * Decodes a ResDto carrying a CommunityDto from JSON text through the receiver's Json, and hands
 * the success or error result to ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.CommunityDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl

class DecodeJsonRefG(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * A non-String argument throws at the cast, outside the error handling.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // Any decoding exception is logged with the raw text and turned into error -1 with message Bad
   // json.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(CommunityDto.serializer()), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
