/*
 * Mirrors the reel page's lifecycle into shared Compose state and logs each callback under the
 * Profile tag. Start and resume set pageVisible true, while stop and pause set it false. Pause
 * also hides the page's own overlay and raises the home overlay, which HomeOverlayResetJob clears
 * again 800 ms later.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalnelix.MainScopeHolder
import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

class ReelPageLifecycleObserver(
    private val pageVisible: MutableState<Boolean>,
    private val homeVm: HomeViewModel,
    private val overlay: MutableState<Boolean>,
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        Logger.log(LogTag.Profile, "ReelPage onCreate")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Logger.log(LogTag.Profile, "ReelPage onDestroy")
    }

    override fun onPause(owner: LifecycleOwner) {
        pageVisible.value = false
        overlay.value = false
        homeVm.overlay.value = true
        // Launched on MainScopeHolder's scope, not one tied to this owner, so onPause returns at
        // once and the 800 ms wait runs there.
        MainScopeHolder.mainScope.launch {
            HomeOverlayResetJob(homeVm).runScoped(this)
        }
        Logger.log(LogTag.Profile, "ReelPage onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        pageVisible.value = true
        Logger.log(LogTag.Profile, "ReelPage onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        pageVisible.value = true
        Logger.log(LogTag.Profile, "ReelPage onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        pageVisible.value = false
        Logger.log(LogTag.Profile, "ReelPage onStop")
    }
}
