/*
 * Restyles the system bars on every successful recomposition through SideEffect. Both bars get a
 * transparent background in either mode, and their icon appearance switches with isDarkMode.
 */
package com.zalnelix.ui.common

import android.app.Activity
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowInsetsControllerCompat
import logging.LogTag
import logging.Logger

@Composable
fun DarkNavigationBarEffect(isDarkMode: Boolean) {
    val view = LocalView.current
    SideEffect { applyStatusBarStyle(isDarkMode, view) }
}

private fun applyStatusBarStyle(isDarkMode: Boolean,view: View){
    Logger.info(tag = LogTag.Base, msg = "设置状态栏颜色，是否深色模式：${isDarkMode}")
    val window = ((view.context) as Activity).window
    //Window Insets 控制类，用于控制系统窗口的外观和行为。它允许开发者在不需要考虑屏幕分辨率或设备差异的情况下，操作状态栏和导航栏的显示。
    val insetsController = WindowInsetsControllerCompat(window, view)

    // Light appearance means dark icons, so it is turned on only outside dark mode, keeping icons
    // readable on a light background.
    insetsController.setAppearanceLightNavigationBars(!isDarkMode)
    insetsController.setAppearanceLightStatusBars(!isDarkMode)

    // Both branches set identical transparent colors; only the icon appearance set above differs
    // between modes.
    if (isDarkMode) {
        // Dark Mode Colors
        window.setNavigationBarColor(Color.Transparent.toArgb())
        window.setStatusBarColor(Color.Transparent.toArgb())
    } else {
        // Light Mode Colors
        window.setNavigationBarColor(Color.Transparent.toArgb())
        window.setStatusBarColor(Color.Transparent.toArgb())
    }
}
