/*
 * Dispose result for an effect that needs no cleanup.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() = Unit
}
