/*
 * Serializable navigation key carrying one community id, which is zero when omitted.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CommunityEditParam(
    val communityId: Long=0
):NavKey
