package api

import app.dto.request.CreateUserReportDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The report endpoint: a report of a user, post or comment ([CreateUserReportDto.kind]) with its reasons. */
internal object ReportApi {
    fun createReport(dto: CreateUserReportDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<CreateUserReportDto, Unit>(MediaHttp.host + "/service/report/create", "POST", dto)
}
