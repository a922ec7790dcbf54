/*
 * Produces the JSON text for a CreateCollectDto through JsonUtils.json, so it can be passed as a
 * plain encoder function.
 */
package app.json.adapters

import app.dto.request.CreateCollectDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class CreateCollectDtoEncoder : (CreateCollectDto) -> String {
    override fun invoke(o: CreateCollectDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}
