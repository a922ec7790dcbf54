/*
 * Turns a BlogOpsRemoveCollectDto into a JSON string through the json of the JsonUtils receiver,
 * exposed as a one-argument function.
 */
package app.json.adapters

import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import app.dto.request.BlogOpsRemoveCollectDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class BlogOpsRemoveCollectDtoEncoder(
    receiver: Any?
) : FunctionReferenceImpl(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    Function1<BlogOpsRemoveCollectDto, Any?> {
    
    /**
     * The explicit serializer fixes the output shape at compile time. Exceptions from encoding, or
     * from a receiver that is not a JsonUtils, reach the caller unchanged.
     */
    override fun invoke(p0: BlogOpsRemoveCollectDto) = (receiver as JsonUtils).json.encodeToString(BlogOpsRemoveCollectDto.serializer(), p0)
    
}
