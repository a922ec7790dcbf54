/*
 * Serializes an UpdateUnderageTimeDto to a JSON string with the Json of the injected JsonUtils.
 */
package app.json.adapters

import app.dto.request.UpdateUnderageTimeDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class UpdateUnderageTimeDtoEncoder(private val receiver: JsonUtils) : Function1<UpdateUnderageTimeDto, String> {
    override fun invoke(p1: UpdateUnderageTimeDto): String = receiver.json.encodeToString(p1)
}
