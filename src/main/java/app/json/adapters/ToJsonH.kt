package app.json.adapters

import K5.l_2
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.q_2
import app.dto.resp.MusicPageDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class ToJsonH(
    receiver: Any?
) : q_2(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    l_2<MusicPageDto, String> {
    
    /**
     * This uses the receiver's json settings. A non-JsonUtils receiver or an encoding error throws
     * to the caller.
     */
    override fun a(p0: MusicPageDto) = (receiver as JsonUtils).json.encodeToString(MusicPageDto.serializer(), p0)
    
}
