package app.json.adapters

import K5.l_2
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.q_2
import app.dto.request.SearchCommonDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class ToJsonI(
    receiver: Any?
) : q_2(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    l_2<SearchCommonDto, String> {
    
    /**
     * This uses the receiver's json settings. A non-JsonUtils receiver or an encoding error throws
     * to the caller.
     */
    override fun a(p0: SearchCommonDto) = (receiver as JsonUtils).json.encodeToString(SearchCommonDto.serializer(), p0)
    
}
