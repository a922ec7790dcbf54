/*
 * Serializable navigation key carrying a uri string, which has no default.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class VideoCoverParam(
    val uri: String
) : NavKey
