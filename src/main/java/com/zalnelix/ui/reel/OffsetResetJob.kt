/*
 * Snaps the shared horizontal offset state back to zero at once, without suspending or animating.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class OffsetResetJob(
    private val offsetX: MutableState<Float>
) {
    suspend fun runScoped(scope: CoroutineScope, value: Float) {
        offsetX.value = 0f
    }
}
