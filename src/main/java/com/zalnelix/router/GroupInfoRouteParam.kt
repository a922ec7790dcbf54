/*
 * Serializable navigation key identifying a group info page by groupId.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class GroupInfoRouteParam(val groupId: String) : NavKey
