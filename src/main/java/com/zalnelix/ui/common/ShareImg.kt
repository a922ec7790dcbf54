/*
 * Holds a share entry's image resource as an Int with its display name.
 */
package com.zalnelix.ui.common

internal data class ShareImg(
    val img: Int,
    val name: String
)
