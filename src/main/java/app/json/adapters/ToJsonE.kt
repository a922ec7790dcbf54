package app.json.adapters

import K5.l_2
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.q_2
import app.dto.request.FindPrivateDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class ToJsonE(
    receiver: Any?
) : q_2(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    l_2<FindPrivateDto, String> {
    
    /**
     * This uses the receiver's json settings. A non-JsonUtils receiver or an encoding error throws
     * to the caller.
     */
    override fun a(p0: FindPrivateDto) = (receiver as JsonUtils).json.encodeToString(FindPrivateDto.serializer(), p0)
    
}
