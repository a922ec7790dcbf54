/*
 * Suspends until the pointer-input coroutine is cancelled, receiving each event unread; it never
 * returns normally.
 */
package com.zalnelix.ui

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// 持续等待指针事件，不做任何处理
internal suspend fun AwaitPointerEventScope.awaitPointerEventsForever() {
    while (true) {
        awaitPointerEvent()
    }
}
