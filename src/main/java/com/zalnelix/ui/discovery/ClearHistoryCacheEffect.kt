/*
 * Empties the shared history list when Compose disposes the effect, so later use starts without
 * cached entries.
 */
package com.zalnelix.ui.discovery

import androidx.compose.runtime.DisposableEffectResult

class ClearHistoryCacheEffect(private val historyCache: MutableList<Any?>) : DisposableEffectResult {
    override fun dispose() {
        historyCache.clear()
    }
}
