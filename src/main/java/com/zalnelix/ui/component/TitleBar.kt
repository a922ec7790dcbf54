package com.zalnelix.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The top bar of the teen-mode page: [onClick] goes back, except while [pwdIsOk] (the time lock),
 * which shows no back button; [isTransparent] drops the background.
 */
@Composable
fun TitleBar(modifier: Modifier, title: String, onClick: () -> Unit, isTransparent: Boolean, pwdIsOk: Boolean) {
    commonTopBar(modifier = modifier, title = title, onBack = onClick, isBack = !pwdIsOk, isBg = !isTransparent)
}
