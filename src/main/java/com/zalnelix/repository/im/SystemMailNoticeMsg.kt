/*
 * Serializable payload of a numeric source id and text, both defaulting when absent.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemMailNoticeMsg(
    val sourceId: Long = 0,
    val content: String = ""
)
