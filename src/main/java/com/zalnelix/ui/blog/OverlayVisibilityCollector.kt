/*
 * Collects a Boolean flow. On each false it hides the overlay and drops its z-index to 0; true
 * values are ignored.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class OverlayVisibilityCollector(
    private val overlay: MutableState<Boolean>,
    private val overlayZIndex: MutableFloatState
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            overlay.value = false
            overlayZIndex.floatValue = 0f
        }
    }
}
