package com.zalnelix.ui.common

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.core.view.WindowCompat

/** Light or dark status and navigation bar icons after the system theme, on every composition. */
@Composable
fun SetSystemBars() {
    val activity = LocalActivity.current ?: return
    val light = !isSystemInDarkTheme()
    SideEffect {
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        controller.isAppearanceLightStatusBars = light
        controller.isAppearanceLightNavigationBars = light
    }
}
