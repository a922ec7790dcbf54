/*
 * Video call screen entry point that takes routing actions and a ViewModelProvider but renders
 * nothing.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.AppRouteActions

@Composable
fun VideoCallPage(navHostController: AppRouteActions, viewModelProvider: ViewModelProvider) {
}
