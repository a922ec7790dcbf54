/*
 * A disposable effect result whose dispose does nothing, for effects needing no cleanup.
 */
package com.zalnelix.ui.discovery

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
