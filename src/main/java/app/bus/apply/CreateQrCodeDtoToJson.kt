/*
 * Serializes a CreateQrCodeDto to a JSON string; invoke rejects other argument types through the
 * cast.
 */
package app.bus.apply

import com.zalnelix.utils.JsonUtils

internal class CreateQrCodeDtoToJson(private val receiver: JsonUtils) : (Any?) -> String {
    override fun invoke(p0: Any?): String {
        return receiver.json()
            .encodeToString(CreateQrCodeDto.serializer(), p0 as CreateQrCodeDto)
    }
}
