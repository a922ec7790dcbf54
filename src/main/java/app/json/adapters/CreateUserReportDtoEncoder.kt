/*
 * Serializes a CreateUserReportDto to a JSON string with receiver's Json; null or any other
 * argument type throws at the cast.
 */
package app.json.adapters

import app.dto.request.CreateUserReportDto
import com.zalnelix.utils.JsonUtils

class CreateUserReportDtoEncoder(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json.run {
            serializersModule
            encodeToString(CreateUserReportDto.serializer(), p0 as CreateUserReportDto)

        }
    }
}
