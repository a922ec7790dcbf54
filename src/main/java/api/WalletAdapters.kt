/*
 * Function objects for the wallet calls. Encoders turn each request DTO into JSON with its
 * generated serializer on the shared receiver.json, and decoders pass the body to
 * receiver.fromJson, typed for the payload. Balance has only a decoder, while community info,
 * records, sign and withdraw each pair an encoder with a decoder.
 */
package api

import account.BillItem
import app.dto.ResDto
import app.dto.request.CommunityInfoDto
import app.dto.request.RewordType
import app.dto.request.WalletRecordRequest
import app.dto.request.WithdrawDto
import app.dto.resp.BalanceDto
import app.dto.resp.CommunityDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The wallet calls' request bodies and answers (WalletViewModel). */
class BalanceDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<BalanceDto>?> {
    /**
     * Balance is read with no request body encoded here.
     */
    override fun invoke(p1: String): ApiResult<ResDto<BalanceDto>?> = receiver.fromJson<BalanceDto>(p1)
}

class CommunityInfoEncoder(private val receiver: JsonUtils) : (CommunityInfoDto) -> String {
    override fun invoke(p1: CommunityInfoDto): String = receiver.json.encodeToString(CommunityInfoDto.serializer(), p1)
}

class CommunityInfoDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<CommunityDto>?> {
    override fun invoke(p1: String): ApiResult<ResDto<CommunityDto>?> = receiver.fromJson<CommunityDto>(p1)
}

class WalletRecordEncoder(private val receiver: JsonUtils) : (WalletRecordRequest) -> String {
    override fun invoke(p1: WalletRecordRequest): String = receiver.json.encodeToString(WalletRecordRequest.serializer(), p1)
}

class WalletRecordDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<List<BillItem.BillDto>>?> {
    /**
     * Records decode to a list of BillItem.BillDto.
     */
    override fun invoke(p1: String): ApiResult<ResDto<List<BillItem.BillDto>>?> = receiver.fromJson<List<BillItem.BillDto>>(p1)
}

class SignEncoder(private val receiver: JsonUtils) : (RewordType) -> String {
    /**
     * Sign takes a RewordType, the same body that PaySignEncoder writes for the pay calls, and its
     * answer is a plain string.
     */
    override fun invoke(p1: RewordType): String = receiver.json.encodeToString(RewordType.serializer(), p1)
}

class SignDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<String>?> {
    override fun invoke(p1: String): ApiResult<ResDto<String>?> = receiver.fromJson<String>(p1)
}

class WithdrawEncoder(private val receiver: JsonUtils) : (WithdrawDto) -> String {
    override fun invoke(p1: WithdrawDto): String = receiver.json.encodeToString(WithdrawDto.serializer(), p1)
}

class WithdrawDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    /**
     * A withdrawal answers no data, so the payload type is Unit.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}
