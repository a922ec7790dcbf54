/*
 * Serializable navigation key for another user's page; profile and nickname may be omitted and
 * then default to empty strings.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ExpOtherPageParam(
    val otherId: Long,
    val otherProfile:String  = "",
    val otherNickname:String = ""
) : NavKey
