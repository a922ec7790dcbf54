/*
 * Disposal result for a Compose effect: it marks the page not visible, removes the
 * ReelPageLifecycleObserver from the owner's lifecycle and logs the removal under the Profile tag.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import logging.LogTag
import logging.Logger

private class LifecycleObserverDisposer(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: ReelPageLifecycleObserver,
    private val pageVisible: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        pageVisible.value = false
        lifecycleOwner.lifecycle.removeObserver(observer)
        Logger.log(LogTag.Profile, "ReelPage lifecycle observer removed")
    }
}
