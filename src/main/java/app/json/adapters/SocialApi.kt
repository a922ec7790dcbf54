package app.json.adapters

import app.dto.request.SocialDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** Relations between users. */
object SocialApi {
    /** Blocks (ops 1) or unblocks (ops 0) a user; answers the new relation. */
    fun block(dto: SocialDto): Deferred<ApiResult<Int>> =
        MediaHttp.requestJson<Int, SocialDto>(MediaHttp.host + "/service/social/block", dto)
}
