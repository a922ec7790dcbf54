package api

import app.dto.request.UpdateGroupProfile
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The IM group endpoints: the group's avatar from an uploaded key; answers the group's face URL. */
internal object ImGroupApi {
    fun updateGroupProfile(dto: UpdateGroupProfile): Deferred<ApiResult<String>> =
        MediaHttp.requestJson<UpdateGroupProfile, String>(MediaHttp.host + "/msgMaster/group/updateProfile", "POST", dto)
}
