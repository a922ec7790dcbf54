package realname

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The answer of /service/userReal/getUserReal: -1 without a real-name record, 1 with one. */
class UserRealDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Int>?> {
    override fun invoke(p1: String): ApiResult<ResDto<Int>?> = receiver.fromJson<Int>(p1)
}
