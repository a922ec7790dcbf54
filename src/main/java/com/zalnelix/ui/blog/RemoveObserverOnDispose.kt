/*
 * Removes the given lifecycle observer on disposal, from whichever owner the state holds at that
 * moment.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver

class RemoveObserverOnDispose(private val lifecycleOwner: State<Any?>, private val observer: LifecycleObserver) : DisposableEffectResult {
    /**
     * The state's value must be a LifecycleOwner, or the cast throws.
     */
    override fun dispose() = (lifecycleOwner.value as LifecycleOwner).lifecycle.removeObserver(observer)
}
