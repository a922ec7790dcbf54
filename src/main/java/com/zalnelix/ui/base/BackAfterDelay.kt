/*
 * Waits for two frames, then hides the shared TargetVisibility instance before running the
 * supplied back callback.
 */
package com.zalnelix.ui.base

import androidx.compose.runtime.withFrameNanos
import com.zalnelix.router.TargetVisibility
import kotlinx.coroutines.CoroutineScope

class BackAfterDelay(
    private val onBack: () -> Unit
) {
    suspend operator fun CoroutineScope.invoke() {
        withFrameNanos { /* first frame */ }
        withFrameNanos { /* second frame */ }
        TargetVisibility.INSTANCE.hide()
        onBack()
    }
}
