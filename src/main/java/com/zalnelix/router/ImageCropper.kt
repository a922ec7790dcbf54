/*
 * Serializable navigation key that carries an image URI, an avatar flag and optional crop
 * aspect-ratio settings.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ImageCropper (
    val uri: String,
    val isAvatar: Boolean,
    val returnKey: String = "", // 用于标识哪个上传位置
    val aspectRatioWidth: Int = 0, // 宽高比例 0表示不限制
    val aspectRatioHeight: Int = 0
): NavKey
