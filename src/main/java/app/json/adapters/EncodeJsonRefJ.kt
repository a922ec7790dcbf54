package app.json.adapters

import app.dto.request.CommunityAdminDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback
import kotlin.jvm.internal.q_2

class EncodeJsonRefJ(receiver: JsonUtils) : ChatCallback, q_2(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;",  0) {
    /**
     * raw must be a CommunityAdminDto or the cast throws; encoding errors reach the caller.
     */
    override fun invoke(raw: Any) =
      (this.receiver as JsonUtils).json.run { this.a(); encodeToString(CommunityAdminDto.serializer(), raw as CommunityAdminDto) }
}
