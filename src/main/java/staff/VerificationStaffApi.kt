package staff

import app.bus.apply.EmptyReqDto
import app.bus.apply.FromJsonBooleanResult
import app.bus.apply.GetApplyByLastDto
import app.bus.apply.FromJsonApplyByLast
import app.bus.apply.ToJsonEmptyReq
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Deferred

/** The current user's ticket-check identity and organiser application, as the settings page reads them. */
object VerificationStaffApi {
    /** Whether the current user checks tickets for some organiser. */
    fun isVerificationStaff(): Deferred<ApiResult<Boolean>> =
        MediaHttp.send(ToJsonEmptyReq(JsonUtils), FromJsonBooleanResult(JsonUtils), "POST",
            MediaHttp.getHost() + "/bus/apply/isVerificationStaff", EmptyReqDto, emptyMap(), true)

    /** The current user's latest organiser application. */
    fun getApplyStatus(): Deferred<ApiResult<GetApplyByLastDto>> =
        MediaHttp.send(EmptyStringMapper, FromJsonApplyByLast(JsonUtils), "GET",
            MediaHttp.getHost() + "/bus/apply/getByLast", null, emptyMap(), true)
}
