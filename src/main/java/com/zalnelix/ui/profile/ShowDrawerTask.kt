/*
 * Sets the shared showDrawer state to true; the call does not suspend or wait.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ShowDrawerTask(
    private val showDrawer: MutableState<Boolean>
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        showDrawer.value = true
    }
}
