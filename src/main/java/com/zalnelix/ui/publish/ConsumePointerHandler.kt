/*
 * Pointer input handler that runs PointerEventSuspendLambda inside awaitPointerEventScope, so
 * pointer events are awaited in a loop for as long as the input scope is active.
 */
package com.zalnelix.ui.publish

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object ConsumePointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            with(PointerEventSuspendLambda()) { invoke() }
        }
    }
}
