/*
 * A disposable effect result whose dispose does nothing, for effects with no cleanup.
 */
package com.zalnelix.ui.discovery

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
