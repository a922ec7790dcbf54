/*
 * Serializable list query; when decoding, omitted fields default to status 1, lastId 0 and
 * pageSize 20.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class PayGoodsListReq(
    val kind: Int,
    val status: Int = 1,
    val lastId: Long = 0L,
    val pageSize: Int = 20
)
