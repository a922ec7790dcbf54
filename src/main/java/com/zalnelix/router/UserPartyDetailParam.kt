/*
 * Serializable navigation key carrying an id and a hideBottomBar flag, both defaulted.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class UserPartyDetailParam(
    val id: Long = 0,
    val hideBottomBar: Boolean = false
) : NavKey
