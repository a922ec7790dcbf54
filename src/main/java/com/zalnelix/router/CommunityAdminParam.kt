/*
 * Serializable navigation key holding only a community id, which defaults to zero.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CommunityAdminParam(
    val communityId: Long = 0
): NavKey
