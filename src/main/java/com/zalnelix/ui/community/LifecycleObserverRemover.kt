/*
 * Keeps the owner and observer together, so disposal unregisters exactly that observer.
 */
package com.zalnelix.ui.community

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** DisposableEffect 返回值：离开 CommunityDetail 时移除 LifecycleEventObserver。 */
internal class LifecycleObserverRemover(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Without this, the observer would keep receiving lifecycle events after the screen is gone.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
