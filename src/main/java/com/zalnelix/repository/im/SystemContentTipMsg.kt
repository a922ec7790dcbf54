/*
 * Serializable payload whose fields all have defaults, so absent keys decode as zero or empty.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemContentTipMsg(
    val price: Long = 0,
    val id: String = "", // 内容ID
    val content: String = "", // 内容
    val createTime: Long = 0
)
