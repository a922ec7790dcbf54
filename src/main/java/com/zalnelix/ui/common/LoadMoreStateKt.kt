/*
 * Creates the load-more state once per composition, tied to that composition's coroutine scope, so
 * a pending load is cancelled when it leaves composition.
 */
package com.zalnelix.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

@Composable
 fun rememberLoadMoreState(
    enabled: () -> Boolean = { true },
    onReachBottom: suspend () -> Unit
): NestedScrollProvider {
    val coroutineScope = rememberCoroutineScope()
    // With no keys, the lambdas passed on the first composition stay captured and later ones are
    // ignored.
    return remember {
        LoadMoreStateImpl(
            enabled = enabled,
            onReachBottom = onReachBottom,
            coroutineScope = coroutineScope
        )
    }
}
