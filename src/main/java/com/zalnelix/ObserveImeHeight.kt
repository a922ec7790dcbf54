package com.zalnelix

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/** Reports the soft keyboard's height (0 when hidden) and whether it shows, whenever it changes. */
@Composable
fun ObserveImeHeight(onHeightChange: (Dp, Boolean) -> Unit) {
    val density = LocalDensity.current
    val bottom = WindowInsets.ime.getBottom(density)
    LaunchedEffect(bottom) {
        onHeightChange(with(density) { bottom.toDp() }, bottom > 0)
    }
}
