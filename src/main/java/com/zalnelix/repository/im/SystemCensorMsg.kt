/*
 * Serializable payload whose fields each default to an empty string when absent during decoding.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemCensorMsg(
    val sourceId: String = "",
    // 原内容
    val content: String = "",
    // 审查后的内容
    val censorContent: String = ""
)
