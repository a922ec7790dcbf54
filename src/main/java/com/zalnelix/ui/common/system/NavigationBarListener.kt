/*
 * Reports navigation bar height changes to the caller by reading the bar's bottom inset in a
 * snapshot flow and collecting it with NavigationBarCollector.
 */
package com.zalnelix.ui.common.system

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun NavigationBarListener(
    onChanged: (show: Boolean, height: Dp) -> Unit
) {
    val navigation = WindowInsets.navigationBars
    val density = LocalDensity.current
    LaunchedEffect(Unit) {
        // debounce passes a value on only after it has held for 50ms, and distinctUntilChanged
        // then drops it if it equals the last value reported.
        snapshotFlow {
            navigation.getBottom(density)
        }.debounce(50L)
            .distinctUntilChanged()
            .collect(
                NavigationBarCollector(
                    density = density,
                    onChanged = onChanged
                )
            )
    }
}
