/*
 * Serializable navigation key carrying a single integer index to its destination screen.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class FansAndFollowParam(val index:Int):NavKey
