/*
 * Decodes JSON text into a ResDto holding a list of Blog through the receiver's Json. invoke then
 * passes the success or error result on to ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.ListSerializer

class DecodeJsonListRefC(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * The String cast runs before the try, so a wrong argument type throws rather than becoming an
     * error result.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // Malformed or mismatched JSON is caught here and logged, and returns error -1, Bad json, with
   // the raw text.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(ListSerializer(Blog.Companion.serializer())), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
