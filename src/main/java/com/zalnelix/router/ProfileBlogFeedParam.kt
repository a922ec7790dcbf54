/*
 * Serializable navigation key that holds a feed source, a user id and the blog id to start from.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ProfileBlogFeedParam(
    val source: Int,
    val userId: Long,
    val startBlogId: Long,
    val routeCacheKey: String = "",
) : NavKey
