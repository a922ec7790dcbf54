package censor

import app.dto.request.CredentialDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** Addresses of stored media. */
object CredentialApi {
    /** The address of the original (unprocessed) media object. */
    fun downloadCredential(dto: CredentialDto): Deferred<ApiResult<String>> =
        MediaHttp.requestJson<String, CredentialDto>(MediaHttp.host + "/censor/credential/download", dto)
}
