/*
 * Resets the shared line height and collapse height to zero, and the more-visible flag to false,
 * when the effect that returned it is disposed.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class CollapseResetDisposable(
    private val lineHeight: MutableIntState,
    private val collapseHeight: MutableIntState,
    private val isMoreVisible: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        lineHeight.intValue = 0
        collapseHeight.intValue = 0
        isMoreVisible.value = false
    }
}
