package censor

import app.dto.request.UploadTokenDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The upload credential endpoint: a token for uploading media of the given [UploadTokenDto] kind. */
internal object CensorApi {
    fun uploadCredential(dto: UploadTokenDto): Deferred<ApiResult<String>> =
        MediaHttp.requestJson<UploadTokenDto, String>(MediaHttp.host + "/censor/credential/upload", "POST", dto)
}
