/*
 * Holds toast state as Compose snapshot state, so readers recompose when it changes. show() stores
 * new ToastProps and sets isVisible. hide() clears only isVisible, so the last props stay readable
 * after hiding.
 */
package com.zalnelix.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.time.Duration

class ToastControllerImpl : Notifier {
    // 状态管理
    var props by mutableStateOf<ToastProps?>(null)
    override var isVisible by mutableStateOf(false)


    override fun show(
        title: String,
        icon: LoadState,
        duration: Duration,
        mask: Boolean
    ) {
        props = ToastProps(title, icon, duration, mask)
        isVisible = true

    }

    override fun hide() {
        isVisible = false
    }
}
