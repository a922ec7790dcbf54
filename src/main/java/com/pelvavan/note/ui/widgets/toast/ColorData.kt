/*
 * Holds the background, text and icon colors and the optional icon used to style a toast.
 */
package com.pelvavan.note.ui.widgets.toast

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ColorData(
    val backgroundColor: Color,
    val textColor: Color,
    val iconColor: Color,
    val icon: ImageVector?,
)
