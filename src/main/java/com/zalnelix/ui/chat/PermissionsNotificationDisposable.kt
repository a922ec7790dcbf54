/*
 * When the DisposableEffect that returns this leaves composition or restarts on new keys, the held
 * PermissionsNotificationOps is sent as a conversation update.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.repository.po.sendConversationUpdate
import app.ui.event.UiEvent.PermissionsNotificationOps

data class PermissionsNotificationDisposable(
  val permissionsNotificationOps: PermissionsNotificationOps
) : DisposableEffectResult {
  override fun dispose() {
    sendConversationUpdate(permissionsNotificationOps)
  }
}
