package com.zalnelix.ui.common

import androidx.compose.ui.graphics.Color

/** The background of a swipe action shown as a label: plain grey or a red warning. */
enum class ActionStyle(val color: Color) {
    PLAIN(Color(0xFFC7C7CC)),
    DANGER(Color(0xFFFA5151)),
}
