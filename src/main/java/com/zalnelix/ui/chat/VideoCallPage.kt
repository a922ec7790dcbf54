package com.zalnelix.ui.chat

import androidx.compose.runtime.Composable
import androidx.lifecycle.c0_2
import com.zalnelix.router.AppRouteActions

@Composable
fun VideoCallPage(navHostController: AppRouteActions, viewModelProvider: c0_2) {
}
