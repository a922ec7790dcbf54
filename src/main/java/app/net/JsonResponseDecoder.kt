package app.net

import app.dto.ResDto
import app.dto.resp.RefreshResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/**
 * Reads the answer of a token refresh into its envelope.
 */
class JsonResponseDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<RefreshResDto>?> {

    override fun invoke(p1: String): ApiResult<ResDto<RefreshResDto>?> = receiver.fromJson<RefreshResDto>(p1)
}
