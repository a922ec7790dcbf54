/*
 * Installs a window-insets listener on the composable's view. Every insets dispatch converts the
 * IME and navigation bar bottom insets from px to dp with the captured density and passes both to
 * the callback. KeyboardHeightEffect is returned as the disposal result, so leaving composition
 * clears the listener and reports zero heights.
 */
package com.zalnelix

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Reports keyboard height and navigation bar height in dp each time the view receives window
 * insets, and on dispose removes its listener and reports 0 dp for both.
 */
@Composable
fun KeyboardHeightListener(
    isKeyboardEdge2edge: Boolean = false,   // 键盘是否占用整屏
    onKeyboardHeightChanged: (Dp, Dp) -> Unit
) {
    val view = LocalView.current
    val density = LocalDensity.current


    // Keyed on the view only. A new view disposes the old effect before installing a new one.
    // Density, callback or flag changes made while the same view stays are not picked up.
    DisposableEffect(view) {
        createInsetsEffect(view, density, onKeyboardHeightChanged, isKeyboardEdge2edge)
    }
}


private fun createInsetsEffect(view: View, density: Density, onKeyboardHeightChanged: (Dp, Dp) -> Unit, isKeyboardEdge2edge: Boolean): KeyboardHeightEffect {
    val listener = OnApplyWindowInsetsListener { v, insets ->
       return@OnApplyWindowInsetsListener onApplyInsets(density, onKeyboardHeightChanged, isKeyboardEdge2edge, v, insets)
    }
    // A view holds one such listener, so this replaces any listener set earlier on the view.
    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    // 返回实际的 Disposable 对象
    return KeyboardHeightEffect(view, onKeyboardHeightChanged)
}


private fun onApplyInsets(density: Density, onKeyboardHeightChanged: (Dp, Dp) -> Unit, isKeyboardEdge2edge: Boolean, v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
    val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
    val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())


    val imeBottom = imeInsets.bottom
    val navigationBarBottom = navigationBarInsets.bottom

    // 计算逻辑高度（确保非负）
    val effectiveKeyboardHeightPx = imeBottom - navigationBarBottom
    // In edge-to-edge mode the full IME inset is reported, including the part over the navigation
    // bar.
    val keyboardHeightDp = if(isKeyboardEdge2edge) {
        with(density) { imeBottom.toDp() }
    } else {
        with(density) { effectiveKeyboardHeightPx.toDp() }
    }.coerceAtLeast(0.dp)


    val navigationBarHeightDp = with(density) { navigationBarBottom.toDp() }

    // 更新状态
    onKeyboardHeightChanged(keyboardHeightDp, navigationBarHeightDp)
    // The insets are returned as received; nothing is consumed here.
    return insets
}
