/*
 * Function objects that turn the pay calls' request DTOs into JSON text and response bodies into
 * ApiResult-wrapped ResDto envelopes, all through one shared JsonUtils. Each encoder uses the
 * DTO's generated serializer on receiver.json, and each decoder hands the body to
 * receiver.fromJson with its payload type.
 */
package adapters

import app.dto.ResDto
import app.dto.request.CreateOrderReq
import app.dto.request.CreateOrderResp
import app.dto.request.PayGoodsListReq
import app.dto.request.PayGoodsListResp
import app.dto.request.RewordType
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The pay calls' request bodies and answers (PaymentManager). */
internal class GoodsListEncoder(private val receiver: JsonUtils) : (PayGoodsListReq) -> String {
    /**
     * Encodes with the serializer generated for PayGoodsListReq, so field names follow that class.
     */
    override fun invoke(p1: PayGoodsListReq): String = receiver.json.encodeToString(PayGoodsListReq.serializer(), p1)
}

internal class GoodsListDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<PayGoodsListResp>?> {
    override fun invoke(p1: String): ApiResult<ResDto<PayGoodsListResp>?> = receiver.fromJson<PayGoodsListResp>(p1)
}

class PaySignEncoder(private val receiver: JsonUtils) : (RewordType) -> String {
    /**
     * The sign request is a RewordType, the same body that SignEncoder writes for the wallet
     * calls.
     */
    override fun invoke(p1: RewordType): String = receiver.json.encodeToString(RewordType.serializer(), p1)
}

class PaySignDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<String>?> {
    /**
     * The sign answer's payload is a plain string.
     */
    override fun invoke(p1: String): ApiResult<ResDto<String>?> = receiver.fromJson<String>(p1)
}

class CreateOrderEncoder(private val receiver: JsonUtils) : (CreateOrderReq) -> String {
    override fun invoke(p1: CreateOrderReq): String = receiver.json.encodeToString(CreateOrderReq.serializer(), p1)
}

class CreateOrderDecoder(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<CreateOrderResp>?> {
    override fun invoke(p1: String): ApiResult<ResDto<CreateOrderResp>?> = receiver.fromJson<CreateOrderResp>(p1)
}
