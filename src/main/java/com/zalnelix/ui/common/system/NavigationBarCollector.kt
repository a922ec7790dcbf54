/*
 * Converts each navigation bar bottom inset from pixels to dp and reports it, with show true for
 * any positive height; for example, 144px at density 3 gives true and 48dp.
 */
package com.zalnelix.ui.common.system

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.FlowCollector

internal class NavigationBarCollector(
    private val density: Density,
    private val onChanged: (show: Boolean, height: Dp) -> Unit
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        reportNavigationBarHeight(value)
    }

    private fun reportNavigationBarHeight(height: Int) {
        onChanged(height > 0, with(density) { height.toDp() })
    }
}
