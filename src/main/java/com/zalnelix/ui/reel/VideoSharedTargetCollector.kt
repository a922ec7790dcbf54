/*
 * Logs each shared-target match result for the reel video under the VideoShared tag. Each line
 * also gives the key built from the share key, whether the shared transition is active, and
 * whether the cover is visible. It changes no state.
 */
package com.zalnelix.ui.reel

import android.util.Log
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.MutableState
import com.zalnelix.router.ReelRouterParma
import kotlinx.coroutines.flow.FlowCollector

/**
 * 视频共享目标匹配采集器
 */
@OptIn(ExperimentalSharedTransitionApi::class)
class VideoSharedTargetCollector(
    private val sharedTransitionScope: SharedTransitionScope,
    private val param: ReelRouterParma,
    private val transitionCoverVisible: MutableState<Boolean>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Log.d(
            "VideoShared",
            "target key=video-${param.shareKey}, match=$value, active=${sharedTransitionScope.isTransitionActive}, coverVisible=${transitionCoverVisible.value}"
        )
    }
}
