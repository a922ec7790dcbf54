package upload

import app.dto.ResDto
import app.dto.request.UploadTokenDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The upload token request's body and answer (CreatorViewModel). */
class UploadTokenWriter(private val receiver: JsonUtils) : (UploadTokenDto) -> String {
    override fun invoke(p1: UploadTokenDto): String = receiver.json.encodeToString(UploadTokenDto.serializer(), p1)
}

class UploadTokenParser(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<String>?> {
    override fun invoke(p1: String): ApiResult<ResDto<String>?> = receiver.fromJson<String>(p1)
}
