/*
 * Detaches the given observer from the owner's lifecycle when the enclosing effect is disposed, so
 * it stops receiving lifecycle events.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverRemover(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
