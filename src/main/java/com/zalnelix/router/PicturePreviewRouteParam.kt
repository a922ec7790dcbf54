/*
 * Serializable navigation key carrying a preview's start index and shared key, both defaulted.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PicturePreviewRouteParam(
    val startIndex: Int = 0,
    val sharedKey: String = ""
): NavKey
