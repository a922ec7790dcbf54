package com.zalnelix.ui.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions

/**
 * The settings route: the settings list. SystemSetting calls onBack right after it has opened the
 * next page; on a route there is nothing to close then (popping would drop the page just opened).
 */
@Composable
fun ProfileSettingsScreen(actions: AppRouteActions, owner: ViewModelStoreOwner) {
    SystemSetting(actions) { }
}

/** The system-notice route: the push notification switches. */
@Composable
fun SysNoticeScreen(navActions: AppRouteActions) {
    SysNoticeSetting(navActions)
}
