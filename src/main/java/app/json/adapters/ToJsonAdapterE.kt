package app.json.adapters

import app.dto.request.CreateUserReportDto
import com.zalnelix.utils.JsonUtils
import callback.ChatCallback

class ToJsonAdapterE(private val receiver: JsonUtils) : ChatCallback {
    override fun a(p0: Any?): String {
        return receiver.json.run {
            a()
            // p0 must be a CreateUserReportDto; null or any other type throws here.
            encodeToString(CreateUserReportDto.serializer(), p0 as CreateUserReportDto)

        }
    }
}
