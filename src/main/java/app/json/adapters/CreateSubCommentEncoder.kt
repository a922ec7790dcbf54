/*
 * Serializes a PartySubCommentCreateRequest into a JSON string using the receiver's Json, exposed
 * as a one-argument function value.
 */
package app.json.adapters

import app.dto.request.PartySubCommentCreateRequest
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl

class CreateSubCommentEncoder(receiver: JsonUtils) : (Any) -> Any?, FunctionReferenceImpl(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;",  0) {
    /**
     * Cast and encoding errors are not caught, so they reach the caller.
     */
    override fun invoke(raw: Any) =
      (this.receiver as JsonUtils).json.run { this.serializersModule; encodeToString(PartySubCommentCreateRequest.serializer(), raw as PartySubCommentCreateRequest) }
}
