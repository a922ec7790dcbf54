/*
 * Watches the keyboard inset while this is in composition and sends each new bottom height to
 * ImeVisibilityCollector, which applies the navigation-bar adjustment and calls back.
 */
package com.zalnelix.ui.common.system

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun ImeVisibilityListener(
    containNavigation: Boolean,
    onChanged: (show: Boolean, height: Dp) -> Unit
) {
    val navigation = WindowInsets.navigationBars
    val ime = WindowInsets.ime
    val density = LocalDensity.current
    // Keyed on Unit, the effect starts once and keeps the callback, flag and density from the
    // first composition until it leaves.
    LaunchedEffect(Unit) {
        // snapshotFlow reads the inset again each time it changes, and equal consecutive values
        // are dropped.
        snapshotFlow { ime.getBottom(density) }
            .distinctUntilChanged()
            .collect(
                ImeVisibilityCollector(
                    density = density,
                    onChanged = onChanged,
                    containNavigation = containNavigation,
                    navigation = navigation
                )
            )
    }
}
