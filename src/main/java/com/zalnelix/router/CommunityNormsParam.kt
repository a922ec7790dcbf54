/*
 * Serializable navigation key with a single community id that defaults to zero.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CommunityNormsParam(
    val communityId: Long=0
): NavKey
