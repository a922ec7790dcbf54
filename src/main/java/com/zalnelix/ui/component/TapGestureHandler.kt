/*
 * Pager-level tap detector. A double tap shows the like animation through doubleTapLike at the tap
 * position, used as is because the pager fills the outer Box from its origin, and a long press
 * calls showMorePop.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

class TapGestureHandler(
    private val onDouble: () -> Boolean,
    private val scope: CoroutineScope,
    private val showLike: MutableState<Boolean>,
    private val tapPosition: MutableState<Offset>,
    private val showMorePop: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // No onTap is given, so single taps do nothing here, and the empty onPress adds no
        // behavior.
        detectTapGestures(
            onDoubleTap = { tap ->
                doubleTapLike(
                    onDouble = onDouble,
                    scope = scope,
                    showLike = showLike,
                    tapPosition = tapPosition,
                    tap = tap
                )
            },
            onLongPress = { showMorePop() },
            onPress = { },
        )
    }
}
