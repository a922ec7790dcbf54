/*
 * Serializable navigation key carrying the numeric album id its destination screen uses.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class FollowBlogParam(val albumId: Long) : NavKey
