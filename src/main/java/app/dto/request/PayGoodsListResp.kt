/*
 * Serializable PayGoodsDto list plus lastId, decoding absent fields as empty and zero.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
internal data class PayGoodsListResp(
    val list: List<PayGoodsDto> = emptyList(),
    val lastId: Long = 0L
)
