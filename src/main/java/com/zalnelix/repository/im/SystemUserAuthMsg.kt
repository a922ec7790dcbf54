/*
 * Serializable permission message; authKind selects the label in describeAuthMsg.
 */
package com.zalnelix.repository.im

import kotlinx.serialization.Serializable

@Serializable
data class SystemUserAuthMsg(
    val authKind: Int = 0,
    val endTime: Long = 0L,
    val censorContent: String = ""
)
