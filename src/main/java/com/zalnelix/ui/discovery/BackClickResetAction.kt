/*
 * After a 500 ms debounce delay, sets the shared AtomicBoolean isBackClick to true from within the
 * caller's coroutine.
 */
package com.zalnelix.ui.discovery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean

class BackClickResetAction(
    private val isBackClick: AtomicBoolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // 防抖
        delay(500)
        isBackClick.set(true)
    }
}
