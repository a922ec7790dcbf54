/*
 * Serializable system notice payload that is also a navigation key; every field has a default, so
 * absent JSON fields still deserialize.
 */
package com.zalnelix.repository.im

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class SystemNotice(
    val toId: Long = 0L,
    val time: Long = 0L,
    val kind: Int = 0,
    val censorDesc: String = "",
    val content: String = "",
    val subject: String = ""
) : NavKey
