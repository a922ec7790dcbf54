package api

import app.dto.request.SearchCommonDto
import app.dto.request.SearchFollowDto
import app.dto.resp.UserItem

import app.dto.request.FindUserRelDto
import app.dto.resp.EntryDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The user endpoints: the follow relations between the caller and the given users. */
internal object UserApi {
    /** Users whose name or account holds the keyword. */
    fun searchUser(dto: SearchCommonDto): Deferred<ApiResult<List<UserItem>>> =
        MediaHttp.requestJson<SearchCommonDto, List<UserItem>>(MediaHttp.host + "/service/search/searchUser", "POST", dto)

    /** The users the caller follows whose name holds the keyword. */
    fun searchFollow(dto: SearchFollowDto): Deferred<ApiResult<List<UserItem>>> =
        MediaHttp.requestJson<SearchFollowDto, List<UserItem>>(MediaHttp.host + "/service/search/searchFollow", "POST", dto)

    fun findRelation(dto: FindUserRelDto): Deferred<ApiResult<List<EntryDto>>> =
        MediaHttp.requestJson<FindUserRelDto, List<EntryDto>>(MediaHttp.host + "/service/user/findRelation", "POST", dto)
}
