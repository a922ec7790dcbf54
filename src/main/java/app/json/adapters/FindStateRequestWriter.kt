/*
 * Writes a FindStateRequest as a JSON string through the injected JsonUtils's Json instance, so
 * its configured settings apply.
 */
package app.json.adapters

import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class FindStateRequestWriter(private val receiver: JsonUtils) : Function1<FindStateRequest, String> {
    override fun invoke(p1: FindStateRequest): String = receiver.json.encodeToString(p1)
}
