/*
 * A suspending effect that animates the list 50 pixels forward and returns only when the animation
 * ends; it ignores its scope.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

class ScrollBy50Effect(
    private val listState: LazyListState
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        listState.animateScrollBy(50f)
    }
}
