/*
 * Serializable payload with no defaults, so decoding fails unless all six fields are present.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemBusTransferMsg(
    val price: Long,
    val packageInfo: String,
    val isFirst: Boolean,
    val createTime: Long,
    val id: String,
    val content: String
)
