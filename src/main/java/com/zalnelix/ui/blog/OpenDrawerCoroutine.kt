/*
 * Opens the given drawer, suspending until the open animation finishes or is cancelled.
 */
package com.zalnelix.ui.blog

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope

class OpenDrawerCoroutine(
    private val drawerState: DrawerState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}
