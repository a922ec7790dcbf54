/*
 * Serializable navigation key for a picture preview, with fields that are all mutable and have
 * defaults.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PicturePreviewParam(
    var type: Int = 0,
    var imageUri: String = "",
    var imageUrl: String = ""
): NavKey
