package userapply

import app.dto.request.GetByKindLastDto
import app.dto.request.GetByKindResultDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Deferred

/** The current user's applications (creator, organiser …), as the settings page reads them. */
object UserApplyApi {
    /** The latest application among the given kinds. */
    fun getByKindLast(body: GetByKindLastDto): Deferred<ApiResult<GetByKindResultDto>> =
        MediaHttp.send({ JsonUtils.toJson(it) }, { it: String -> JsonUtils.fromJson<GetByKindResultDto>(it) }, "POST",
            MediaHttp.getHost() + "/service/userApply/getByKindLast", body, emptyMap(), true)
}
