package com.zalnelix

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat

/**
 * On dispose, removes the view's insets listener and reports 0 dp for both heights, so callers
 * treat the keyboard as hidden.
 */
internal class KeyboardHeightEffect(private val view: View, private val onKeyboardHeightChanged: (Dp, Dp) -> Unit) : DisposableEffectResult {
    override fun dispose() {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
        // 布局变化则键盘隐藏
        onKeyboardHeightChanged(0.dp,  0.dp)
    }
}
