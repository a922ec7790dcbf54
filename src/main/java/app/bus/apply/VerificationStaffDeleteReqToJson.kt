/*
 * Serializes a VerificationStaffDeleteReq to JSON with the shared Json instance; other argument
 * types throw on the cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

internal class VerificationStaffDeleteReqToJson(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json().encodeToString(
            VerificationStaffDeleteReq.serializer(),
            p0 as VerificationStaffDeleteReq
        )
    }
}
