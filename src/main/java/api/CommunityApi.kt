/*
 * Each call POSTs its DTO to a path under MediaHttp.host and returns the pending ApiResult, and
 * the type arguments are inferred from the declared return type.
 */
package api

import app.dto.request.CommunityAdminDto
import app.dto.request.CommunityDeleteBlogDto
import app.dto.request.CommunityInfoDto
import app.dto.resp.CommunityDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The community calls that answer one object or nothing. */
object CommunityApi {
    fun info(dto: CommunityInfoDto): Deferred<ApiResult<CommunityDto>> =
        MediaHttp.requestJson(MediaHttp.host + "/service/community/info", "POST", dto)

    /**
     * Deleting a post and removing an admin both answer no data, so their results are Unit.
     */
    fun deleteBlog(dto: CommunityDeleteBlogDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson(MediaHttp.host + "/service/community/deleteBlog", "POST", dto)

    fun delAdmin(dto: CommunityAdminDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson(MediaHttp.host + "/service/community/delAdmin", "POST", dto)
}
