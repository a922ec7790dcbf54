package app.dto.request

import kotlinx.serialization.Serializable

/**
 * 商店商品 DTO
 */
@Serializable
data class PayGoodsDto(
    val id: Long = 0,
    val goodsNo: String = "",
    val name: String = "",
    val cover: String = "",
    val description: String = "",
    val kind: Int = 0,
    val price: Long = 0,
    val priceYuan: String = "",
    val originalPrice: Long = 0,
    val originalPriceYuan: String = "",
    val status: Int = 0,
    val sortOrder: Int = 0,
    val createTime: Long = 0,
    val updateTime: Long = 0,
)
