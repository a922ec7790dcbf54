package com.zalnelix.ui.chat

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

/**
 * 写信路由，携带接收者信息
 */
@Serializable
data class MailComposeRoute(
    val receiverId: Long = 0,
    val receiverName: String = "",
    val title: String = "",
) : NavKey
