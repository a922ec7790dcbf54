package com.zalnelix.ui.publish

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

class PointerEventSuspendLambda {
    // Keeps awaiting pointer events for as long as the scope is active.
    suspend operator fun AwaitPointerEventScope.invoke() {
        // The loop has no exit; it ends only when the coroutine is cancelled.
        while (true) {
            awaitPointerEvent()
        }
    }
}
