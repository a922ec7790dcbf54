package app.json.adapters

import K5.l_2
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.q_2
import app.dto.request.CreateRequest

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class ToJsonB(
    receiver: Any?
) : q_2(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    l_2<CreateRequest, String> {
    
    /**
     * This uses the receiver's json settings. A non-JsonUtils receiver or an encoding error throws
     * to the caller.
     */
    override fun a(p0: CreateRequest) = (receiver as JsonUtils).json.encodeToString(CreateRequest.serializer(), p0)
    
}
