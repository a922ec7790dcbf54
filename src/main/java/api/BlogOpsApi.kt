package api

import app.dto.request.BlogOpsNotInterestedDto
import com.zalnelix.viewModel.BlogAtDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** Operations on a post by its reader. */
object BlogOpsApi {
    /** Tells the users that they were mentioned under the post. */
    fun blogAt(dto: BlogAtDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, BlogAtDto>(MediaHttp.host + "/service/blogOps/at", dto)

    /** The reader wants fewer posts like this one: it leaves their recommendations. */
    fun notInterested(dto: BlogOpsNotInterestedDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, BlogOpsNotInterestedDto>(MediaHttp.host + "/service/blogOps/notInterested", dto)
}
