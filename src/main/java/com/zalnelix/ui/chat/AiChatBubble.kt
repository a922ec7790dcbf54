package com.zalnelix.ui.chat

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.ui.theme.ExtendedTheme

/** The question bubble of the AI chat: rounded, without the corner that points at the sender. */
val chatBubbleShape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 0.dp, bottomEnd = 16.dp, bottomStart = 16.dp)

val chatBubbleColor: Color
    @Composable get() = ExtendedTheme.colors.myChatMsgBg

val chatBubbleTextColor: Color
    @Composable get() = Color(0xFF111111)
