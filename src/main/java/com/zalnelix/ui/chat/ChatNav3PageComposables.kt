/*
 * Draws the pane shown when no chat is open: lambda forwards each ChatDetailEmptyRoute to
 * chatNav3PageContent, which records the out-of-chat-room route in AppConfig.appCurrentPage and
 * then fills the screen with the theme background.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalnelix.AppConfig
import com.zalnelix.router.NavigationItem

internal object ChatNav3PageComposables {
    val lambda: (@Composable (ChatDetailEmptyRoute) -> Unit) =
        { chatNav3PageContent(it) }

    // Marks the current page and draws an empty full-size pane.
    @Composable
    fun chatNav3PageContent(it: ChatDetailEmptyRoute) {
        // This runs on every recomposition, so the page marker is written again each time the pane
        // recomposes.
        AppConfig.appCurrentPage.set(NavigationItem.OutChatRoom.route)
        Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background))
    }
}
