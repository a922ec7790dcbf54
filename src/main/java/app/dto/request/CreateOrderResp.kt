/*
 * Order-creation reply read from serialized data: order number, status, amounts as text, payment
 * kind, payment parameters, expiry.
 */
package app.dto.request

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so input missing a key still decodes.
 */
@Serializable
data class CreateOrderResp(
    val orderNo: String = "",
    val status: Int = 0,
    val amount: String = "",
    val payAmount: String = "",
    val payKind: Int = 0,
    val payParams: PayParamsDto = PayParamsDto(),
    val expireAt: Long = 0,
)
