/*
 * Navigation key carrying one mail item, serialized through kotlinx.serialization.
 */
package com.zalnelix.ui.chat

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable
import app.dto.resp.MailBoxItemDto

@Serializable
data class MailDetailRoute(
        val mail: MailBoxItemDto
) : NavKey
