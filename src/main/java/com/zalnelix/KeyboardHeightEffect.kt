package com.zalnelix

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * On dispose, reports 0 dp for both heights, so callers treat the keyboard as hidden.
 */
internal class KeyboardHeightEffect(private val onKeyboardHeightChanged: (Dp, Dp) -> Unit) : DisposableEffectResult {
    override fun dispose() {
        // 布局变化则键盘隐藏
        onKeyboardHeightChanged(0.dp,  0.dp)
    }
}
