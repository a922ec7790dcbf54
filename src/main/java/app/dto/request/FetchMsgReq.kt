/*
 * A mutable serializable request carrying an ack byte, a from id, a time and a limit, compared by
 * value over all four fields and printed as JSON.
 */
package app.dto.request

import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * The SerialName replaces the Kotlin class name as this type's serial name.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.FetchMsgReqDto")
class FetchMsgReq(
    var ack: Byte = 0,
    var fromId: Long = 0,
    var time: Long = 0,
    var limit: Long = 0
) {

    // Resets every field to its default value
    fun clear() {
        ack = 0
        fromId = 0
        time = 0
        limit = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FetchMsgReq) return false

        if (ack != other.ack) return false
        if (fromId != other.fromId) return false
        if (time != other.time) return false
        if (limit != other.limit) return false

        return true
    }

    /**
     * Uses the same four fields as equals, so equal requests hash alike; mutating a field changes
     * the hash of an instance already stored in a hash set.
     */
    override fun hashCode(): Int {
        var result = ack.hashCode()
        result = 31 * result + fromId.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + limit.hashCode()
        return result
    }

    override fun toString(): String {
        // Encodes through the shared JsonUtils.json instance, so the text follows that instance's
        // settings.
        return JsonUtils.json.encodeToString(this)
    }
}
