/*
 * Serializable order-creation body: goodsId, price, payKind and sing are required, while the other
 * fields fall back to zero, empty strings or a default CreateOrderExtra.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.CreateOrderReq")
data class CreateOrderReq(
    val goodsId: Long,// 商品id
    val price: String,
    val payKind: Int,
    val sing: String,
    val targetUserId: Long = 0L,
    val bizId: String = "",
    val remark: String = "",// 支付备注
    val extra: CreateOrderExtra = CreateOrderExtra()// 扩展字段
)
