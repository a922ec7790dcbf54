package com.zalnelix.ui.profile

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.AppHelper
import com.zalnelix.appScope
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.BlogItem
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.TextRouterParam
import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

/**
 * Opens the page of a row of AccountBindingState.getSettingItems(), by its key. Clearing the cache
 * empties the app's cache directory; checking for updates (3) asks the backend for the current
 * version and shows its text.
 */
fun openSettingItem(item: BlogItem, actions: AppRouteActions, homeVm: HomeViewModel) {
    when (item.key) {
        1 -> actions.navigateToAccountSecurity()
        2 -> actions.navigateToPrivacySettings()
        3 -> homeVm.checkAppVersion { showToast(ToastOps(it.content)) }
        4 -> appScope.launch(Dispatchers.IO) { AppHelper.ctx?.cacheDir?.listFiles()?.forEach { it.deleteRecursively() } }
        5 -> actions.navigateToWeb(item.title, MediaHttp.baseWebUrl + "#/user_agreement")
        6 -> actions.navigateToWeb(item.title, MediaHttp.baseWebUrl + "#/provicy")
        7 -> actions.navigateTo(TextRouterParam(item.title, item.key))
        9 -> actions.navigateToAboutAt()
        10 -> actions.navigateToUnderageModel()
        11 -> actions.navigateToSettingNotice()
        12 -> actions.navigateToAIChat()
        13 -> actions.navigateTo(NavigationItem.PersonInfoCollect)
        14 -> actions.navigateToRewardDetailsList()
    }
}
