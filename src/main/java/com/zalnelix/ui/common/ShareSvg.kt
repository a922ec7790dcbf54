/*
 * Holds a menu entry's image as a String together with its name.
 */
package com.zalnelix.ui.common

internal data class ShareSvg(
    val img: String,
    val name: String
)
