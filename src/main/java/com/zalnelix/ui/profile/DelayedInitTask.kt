/*
 * Suspends 200 ms, then runs initData; if cancelled during the wait, initData never runs.
 */
package com.zalnelix.ui.profile

import kotlinx.coroutines.delay

class DelayedInitTask(
    private val initData: () -> Unit
) {
    suspend operator fun invoke() {
        delay(200)
        initData()
    }
}
