/*
 * Serializable refund message payload; both fields default when absent.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemRefundMsg(
    val sourceId: Int = 0,
    val content: String = ""
)
