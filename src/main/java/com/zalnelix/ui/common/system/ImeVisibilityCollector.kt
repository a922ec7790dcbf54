/*
 * Turns each IME bottom inset, in pixels, into a show flag and a height in dp, and passes both to
 * the callback.
 */
package com.zalnelix.ui.common.system

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.FlowCollector

internal class ImeVisibilityCollector(
    private val density: Density,
    private val onChanged: (show: Boolean, height: Dp) -> Unit,
    private val containNavigation: Boolean,
    private val navigation: WindowInsets
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        reportImeHeight(value)
    }


    /**
     * safeHeight = 键盘Inset - 底部Inset
     */
    private fun reportImeHeight(height: Int) {
        val safeHeight = if (containNavigation) {
            with(density) { height.coerceAtLeast(0).toDp() }
        } else {
            // The navigation bar height is subtracted before clamping, so an IME of 900px over a
            // 120px bar at density 3 gives 260dp.
            with(density) { (height - navigation.getBottom(this)).coerceAtLeast(0).toDp() }
        }
        onChanged(height > 0, safeHeight)
    }
}
