/*
 * Groups four private colours; as a data class it still compares them by value.
 */
package com.zalnelix.ui.chat

import androidx.compose.ui.graphics.Color

data class PublicMailPalette(
    private val background: Color,
    private val highlight: Color,
    private val accent: Color,
    private val ink: Color,
)
