package api

import app.dto.request.SearchCommonDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The keyword search of blogs: posts the DTO as JSON and reads the list of blogs from the envelope. */
object SearchApi {
    fun search(dto: SearchCommonDto): Deferred<ApiResult<List<Blog>>> =
        MediaHttp.requestJson<List<Blog>, SearchCommonDto>(MediaHttp.host + "/service/search/searchCommon", dto)
}
