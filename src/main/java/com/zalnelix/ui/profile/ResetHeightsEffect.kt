/*
 * A disposal result that sets both the line and collapse heights back to 0 when the owning effect
 * leaves composition.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState

class ResetHeightsEffect(
    private val lineHeight: MutableIntState,
    private val collapseHeight: MutableIntState
) : DisposableEffectResult{
    override fun dispose() {
        lineHeight.intValue = 0
        collapseHeight.intValue = 0
    }
}
