/*
 * Builds small chat-room composables that capture nothing and exposes each through a lambda held
 * by InChatRoomSingletons, so every caller receives the same lambda instance. The two
 * LazyItemScope lambdas pass their receiver to the private helpers, so they fit lazy list item
 * slots; the other two take no receiver.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.zalnelix.ui.common.ImageHelper

import androidx.compose.ui.unit.dp

/**
 * 聊天室页面中复用的无捕获 Composable 内容
 */

@Composable
private fun spacerItem(item: LazyItemScope) {
    // Full width with zero height, so the item fills a list slot without adding vertical space.
    Spacer(
        Modifier.fillMaxWidth().height(0.dp)
    )
}

@Composable
private fun emptyTextField(item: LazyItemScope) {
    Text("")
}

@Composable
private fun downloadIconButton() {
    val color = Color.White
    // Draws the bundled download SVG at 28 dp, tinted white, with 保存图片 as its description.
    ImageHelper.showSvgIcon(
        "svg/download_white.svg",
        "保存图片",
        Modifier.size(28.dp),
        color
    )
}

@Composable
private fun mentionHintText() {
    // Padding is positional: 16 dp start, 11 dp top, 18 dp end and 11 dp bottom. The caret and the
    // label sit 6 dp apart and are centred vertically.
    Row(
        modifier = Modifier.padding(
            16.dp,
            11.dp,
            18.dp,
            11.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "⌃",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            text = "有人@我",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Each lambda is a val, so it is built once when the object is initialised and then reused.
 */
object InChatRoomSingletons {
    /**
     * 空文本框单例
     */
    val emptyTextLambda: (@Composable LazyItemScope.() -> Unit) = { emptyTextField(this) }

    /**
     * 占位项单例
     */
    val spacerItemLambda: (@Composable LazyItemScope.() -> Unit) = { spacerItem(this) }

    /**
     * @提示文本单例
     */
    val mentionHintLambda: (@Composable () -> Unit) = { mentionHintText() }

    /**
     * 下载图标按钮单例
     */
    val downloadIconLambda: (@Composable () -> Unit) = { downloadIconButton() }
}
