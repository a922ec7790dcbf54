package app.json.adapters

import K5.l_2
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.q_2
import app.dto.request.BlogOpsRemoveCollectDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class ToJsonA(
    receiver: Any?
) : q_2(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    l_2<BlogOpsRemoveCollectDto, String> {
    
    /**
     * This uses the receiver's json settings. A receiver that is not JsonUtils, or an encoding
     * error, throws to the caller.
     */
    override fun a(p0: BlogOpsRemoveCollectDto) = (receiver as JsonUtils).json.encodeToString(BlogOpsRemoveCollectDto.serializer(), p0)
    
}
