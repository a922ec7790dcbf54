/*
 * Describes one swipe action: a required label plus an optional style, icon, SVG text, label
 * background and text style.
 */
package com.zalnelix.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle

data class SwipeActionItem(
    val type: ActionStyle?=null,
    val label: String,
    val icon: ImageVector?=null,
    val svg: String = "",
    val labelBg: Color? = null,
    val labStyle: TextStyle? = null,
)
