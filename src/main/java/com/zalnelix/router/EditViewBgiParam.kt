/*
 * Serializable navigation key carrying a numeric user id and a URL string.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class EditViewBgiParam(
    val userId: Long,
    val url: String
) : NavKey
