package app.bus.apply

import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ApiError
import com.zalnelix.ui.party.UserPartyOrder.PartyPaymentOrder
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.dto.ResDto
import kotlinx.coroutines.Deferred

object ApplyRepository {
    @Suppress("UNCHECKED_CAST")
    suspend fun getLastApply(): ApiResult<GetApplyByLastDto> {
        // A GET with a null body and an empty map; FromJsonApplyByLast decodes the reply into
        // GetApplyByLastDto.
        return MediaHttp.requestJson(
            EmptyStringMapper,
            FromJsonApplyByLast(JsonUtils),
            "GET",
            MediaHttp.getHost() + "/bus/apply/getByLast",
            null,
            emptyMap(),
            true
        ).await() as ApiResult<GetApplyByLastDto>
    }

    /** Adds a ticket-check staff member of the current organiser; answers the new staff. */
    fun addVerificationStaff(req: VerificationStaffAddReq): Deferred<ApiResult<VerificationStaffDto>> =
        MediaHttp.send(VerificationStaffAddReqToJson(JsonUtils), VerificationStaffDtoFromJson(JsonUtils), "POST",
            MediaHttp.getHost() + "/bus/apply/addVerificationStaff", req, emptyMap(), true)

    fun deleteVerificationStaff(req: VerificationStaffDeleteReq): Deferred<ApiResult<Unit>> =
        MediaHttp.send(VerificationStaffDeleteReqToJson(JsonUtils), VerificationStaffDeleteResponseFromJson(JsonUtils), "POST",
            MediaHttp.getHost() + "/bus/apply/deleteVerificationStaff", req, emptyMap(), true)

    /** The staff of the current organiser. */
    fun getCurrentVerificationStaff(): Deferred<ApiResult<List<VerificationStaffDto>>> =
        MediaHttp.send(ToJsonEmptyReq(JsonUtils), FromJsonVerificationStaffList(JsonUtils), "POST",
            MediaHttp.getHost() + "/bus/apply/getVerificationStaff", EmptyReqDto, emptyMap(), true)

    /** The check-in code of the current user's paid ticket [req].id: the QR text that the ticket staff's scanner reads. */
    fun createQrCode(req: PartyOrderReqDto): Deferred<ApiResult<String>> =
        MediaHttp.send(ToJsonPartyOrderReq(JsonUtils), CreateQrCodeResponseFromJson(JsonUtils), "POST",
            MediaHttp.getHost() + "/party/orders/createQrCode", req, emptyMap(), true)

    /** The current user's order [req].id; [onOrder] gets it only when it is found. */
    suspend fun findPartyOrderByOrderId(req: PartyOrderReqDto, onOrder: (PartyPaymentOrder) -> Unit) {
        val order = MediaHttp.send<PartyOrderReqDto, PartyPaymentOrder>(ToJsonPartyOrderReq(JsonUtils),
            FromJsonPartyPaymentOrder(JsonUtils), "POST", MediaHttp.getHost() + "/party/orders/detail", req,
            emptyMap(), true).await().unwrap()
        if (order !is ApiError) onOrder(order as PartyPaymentOrder)
    }
}
