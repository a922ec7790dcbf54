/*
 * ToJsonAdapter encodes a UserApplyDto with its generated serializer. FromJsonAdapter parses a
 * response body into an ApiResult holding a ResDto whose payload type is Unit.
 */
package json

import app.dto.ResDto
import app.dto.request.UserApplyDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The creator application's request body and answer (UploadScreenshot). */
class ToJsonAdapter(private val receiver: JsonUtils) : (UserApplyDto) -> String {
    override fun invoke(p1: UserApplyDto): String = receiver.json.encodeToString(UserApplyDto.serializer(), p1)
}

class FromJsonAdapter(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}
