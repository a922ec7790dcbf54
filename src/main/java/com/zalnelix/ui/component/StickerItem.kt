/*
 * Describes one sticker; gifPath is its only reassignable property.
 */
package com.zalnelix.ui.component

data class StickerItem(
    var gifPath: String = "",
    val code: String? = "",
    val name: String = "",
    val isEmoji: Boolean = false,
)
