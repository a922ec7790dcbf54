/*
 * Holds a notice menu entry's text and icon string, plus a mutable unread flag.
 */
package com.zalnelix.ui.chat

data class NoticeMenu(
    val content: String,
    val icon: String,
    var isUnread: Boolean
)
