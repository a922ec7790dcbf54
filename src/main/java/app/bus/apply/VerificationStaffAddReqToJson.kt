/*
 * Encodes a VerificationStaffAddReq as a JSON string; any other argument fails the cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

internal class VerificationStaffAddReqToJson(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json()
            .encodeToString(VerificationStaffAddReq.serializer(), p0 as VerificationStaffAddReq)
    }
}
