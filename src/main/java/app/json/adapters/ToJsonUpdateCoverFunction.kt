/*
 * Encodes an UpdateCoverDto to a JSON string with the JsonUtils receiver's Json, letting
 * exceptions reach the caller.
 */
package app.json.adapters

import app.dto.request.UpdateCoverDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.SerializationStrategy

internal class ToJsonUpdateCoverFunction(p0: Any?) : FunctionReferenceImpl(
  1, p0, JsonUtils::class.java, "toJson",
  "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0
), Function1<Any?, Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: Any?): String {
    val json = (receiver as JsonUtils).json
    json.serializersModule
    // An argument of any other type is accepted by the cast and only fails once the serializer
    // reads it.
    return json.encodeToString(UpdateCoverDto.serializer() as SerializationStrategy<Any?>, p1)
  }
}
