/*
 * Decodes a JSON string into a ResDto carrying a TxImResp; invoke forwards to fromJson, which
 * turns any exception into ApiResult.error holding code -1, the text "Bad json" and the original
 * string.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.resp.TxImResp
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FromJsonMsgListFunction(p0: Any?) : FunctionReferenceImpl(
  1, p0, JsonUtils::class.java, "fromJson",
  "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;", 0
), Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any {
    return fromJson(p1 as String)
  }

  fun fromJson(p0: String) = try {
    val json = (receiver as JsonUtils).json
    json.serializersModule
    ApiResult.success(json.decodeFromString(ResDto.serializer(TxImResp.serializer()), p0))
  } catch (e: Exception) {
    Logger.log(LogTag.Base, "Bad json: $p0 ,${ResDto::class.java}")
    // printStackTrace sends the exception to standard error as well as the Logger entry above; the
    // exception itself is then dropped and only the error result is returned.
    e.printStackTrace()
    ApiResult.error(-1, "Bad json", p0)
  }
}
