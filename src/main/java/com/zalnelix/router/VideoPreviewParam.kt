/*
 * Serializable Navigation 3 key carrying the URL string of the video to preview.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class VideoPreviewParam(val url: String, ) : NavKey
