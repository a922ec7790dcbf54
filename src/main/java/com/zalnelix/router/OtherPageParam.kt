/*
 * Serializable navigation key; only otherId is required, the rest default to empty strings, false
 * and 1.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class OtherPageParam(val otherId: Long,val otherProfile: String="",val otherNickname:String="",val isFromChat:Boolean = false,val status:Int = 1): NavKey
