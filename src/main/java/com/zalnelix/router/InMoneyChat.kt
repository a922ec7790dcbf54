/*
 * Serializable navigation key carrying the other user's id plus optional conversation, nickname,
 * profile and type values.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class InMoneyChat (
    val otherId: String,
    val conversationId: String = "",
    var nickname: String = "",
    var profile: String = "",
    val type: Int = 1
): NavKey
