package api

import app.dto.request.FindUserRelDto
import app.dto.resp.EntryDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The user endpoints: the follow relations between the caller and the given users. */
internal object UserApi {
    fun findRelation(dto: FindUserRelDto): Deferred<ApiResult<List<EntryDto>>> =
        MediaHttp.requestJson<FindUserRelDto, List<EntryDto>>(MediaHttp.host + "/service/user/findRelation", "POST", dto)
}
