package api

import app.dto.request.BlogOpsNotInterestedDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** Operations on a post by its reader. */
object BlogOpsApi {
    /** The reader wants fewer posts like this one: it leaves their recommendations. */
    fun notInterested(dto: BlogOpsNotInterestedDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, BlogOpsNotInterestedDto>(MediaHttp.host + "/service/blogOps/notInterested", dto)
}
