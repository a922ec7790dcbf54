/*
 * Serializable navigation key carrying a community id and number, which default to zero and empty.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class CommunityDetailParam(
    val communityId: Long=0,
    val communityNo: String = "",
):NavKey
