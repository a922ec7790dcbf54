/*
 * Decodes JSON text into a ResDto holding a list of UserItem through the receiver's Json. invoke
 * passes the success or error result on to ApiResult.fromAny.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.UserItem
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import logging.LogTag
import logging.Logger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.builtins.ListSerializer

class DecodeJsonListRefB(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "fromJson", "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",  0) {
    /**
     * A non-String argument fails the cast outside the try, so it throws instead of producing an
     * error result.
     */
    override fun invoke(raw: Any) = ApiResult.fromAny(this.decodeJson(raw as String))
        fun decodeJson(
    p0: String
  ): Any {
   // Any exception while decoding is logged with the raw text and returned as error -1 with
   // message Bad json, carrying the input.
   try {
      val j = (this.receiver as JsonUtils).json; j.serializersModule; return ApiResult.Companion.success(j.decodeFromString(ResDto.Companion.serializer(ListSerializer(UserItem.Companion.serializer())), p0))
    } catch(ex: Exception) {
      Logger.d( LogTag.Base, "Bad json: ${p0} ," + ResDto::class.java)
      ex.printStackTrace(); return ApiResult.Companion.error(-1, "Bad json", p0)
    }
  }
}
