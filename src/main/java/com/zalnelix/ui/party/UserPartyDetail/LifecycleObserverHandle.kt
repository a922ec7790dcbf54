/*
 * Wraps a lifecycle owner and its observer as a Compose disposable result. Its dispose call
 * removes that observer, undoing the addObserver done inside a DisposableEffect.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverHandle(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
