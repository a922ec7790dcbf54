/*
 * Disposal result for an effect that has nothing to release on leaving composition.
 */
package com.zalnelix.ui

import androidx.compose.runtime.DisposableEffectResult

internal class NoopDisposable : DisposableEffectResult {
    override fun dispose() {}
}
