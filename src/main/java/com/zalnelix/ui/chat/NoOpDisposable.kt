package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult

// Dispose result that has nothing to release
class NoOpDisposable : DisposableEffectResult {
    /**
     * Leaving composition has nothing to release.
     */
    override fun dispose() {}
}
