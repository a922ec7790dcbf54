package com.zalnelix.ui.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions

/** The settings route: the settings list, whose back arrow leaves the route. */
@Composable
fun ProfileSettingsScreen(actions: AppRouteActions, owner: ViewModelStoreOwner) {
    SystemSetting(actions) { actions.goBack() }
}

/** The system-notice route: the push notification switches. */
@Composable
fun SysNoticeScreen(navActions: AppRouteActions) {
    SysNoticeSetting(navActions)
}
