/*
 * Cleanup for a disposable effect that calls pauseAll on the player cache view model. It then
 * removes the observer from the lifecycle of whichever owner the state holds at dispose time.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalnelix.viewModel.PlayerCacheViewModel

class VideoTimelineObserverDisposable( private val videoTimeLineVm:PlayerCacheViewModel , private val lifecycleOwner: State<out LifecycleOwner>, val observer:LifecycleObserver):DisposableEffectResult {
    override fun dispose() {

        videoTimeLineVm.pauseAll()
        lifecycleOwner.value.lifecycle.removeObserver(observer)
    }
}
