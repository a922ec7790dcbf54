/*
 * Serializable Navigation 3 key identifying a destination by integer id; keys with equal ids
 * compare equal.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class Nav3PilotDetail(val id: Int) : NavKey
