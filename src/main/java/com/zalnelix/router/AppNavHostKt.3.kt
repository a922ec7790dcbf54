package com.zalnelix.router

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.AppConfig
import com.zalnelix.business.verificationStaff.verificationStaffAddPageContent
import com.zalnelix.ui.TestPage
import com.zalnelix.ui.blog.ReportUserPage
import com.zalnelix.ui.chat.CreateGroup
import com.zalnelix.ui.chat.aiChat
import com.zalnelix.ui.component.LocationPage
import com.zalnelix.ui.pricepool.MyPricePoolPage
import com.zalnelix.ui.profile.FansPage
import com.zalnelix.ui.profile.FollowsPage
import com.zalnelix.ui.profile.RewardDetailsListPage
import com.zalnelix.ui.profile.SysNoticeScreen
import com.zalnelix.ui.profile.LocationInfoPage
import com.zalnelix.ui.wallet.WithdrawCashDetailsPage

// Route contents of the nav host: most of them record the shown page in AppConfig
// before rendering their screen.

@Composable
fun fansRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Fans) {
    // Recorded before FansPage runs, so anything that reads AppConfig.appCurrentPage during the
    // page's first composition already sees this route. The set sits in the composable body, so
    // every recomposition writes the value again. The other routes follow the same order.
    AppConfig.appCurrentPage.set(NavigationItem.Fans.route)
    FansPage(navActions, viewModelStoreOwner)
}

@Composable
fun locationRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Location) {
    AppConfig.appCurrentPage.set(NavigationItem.Location.route)
    LocationPage(navActions, viewModelStoreOwner)
}

@Composable
fun rewardDetailsListRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.RewardDetailsList) {
    AppConfig.appCurrentPage.set(NavigationItem.RewardDetailsList.route)
    RewardDetailsListPage(navActions, viewModelStoreOwner)
}

@Composable
fun locationInfoRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.LocationInfo) {
    AppConfig.appCurrentPage.set(NavigationItem.LocationInfo.route)
    LocationInfoPage(navActions, viewModelStoreOwner)
}

@Composable
fun verificationStaffAddRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.VerificationStaffAdd) {
    AppConfig.appCurrentPage.set(NavigationItem.VerificationStaffAdd.route)
    verificationStaffAddPageContent(navActions, viewModelStoreOwner)
}

@Composable
fun createGroupRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.CreateGroup) {
    AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
    CreateGroup(navActions, { navActions.goBack() })
}

@Composable
fun testRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Test) {
    AppConfig.appCurrentPage.set(NavigationItem.Test.route)
    TestPage(navActions, viewModelStoreOwner)
}

@Composable
fun sysNoticeRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.SysNotice) {
    AppConfig.appCurrentPage.set(NavigationItem.SysNotice.route)
    SysNoticeScreen(navActions)
}

@Composable
fun myPricePoolRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.MyPricePool) {
    AppConfig.appCurrentPage.set(NavigationItem.MyPricePool.route)
    MyPricePoolPage(navActions)
}

@Composable
fun reportUserRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.ReportUser) {
    AppConfig.appCurrentPage.set(NavigationItem.ReportUser.route)
    ReportUserPage(navActions, viewModelStoreOwner)
}

@Composable
fun followsRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Follows) {
    AppConfig.appCurrentPage.set(NavigationItem.Follows.route)
    FollowsPage(navActions, viewModelStoreOwner)
}

// Does not record the current page.
@Composable
fun aiChatRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.AiChat) {
    // AppConfig.appCurrentPage keeps whatever route was recorded before, so while the AI chat is
    // shown it still names the previous page.
    aiChat(navActions)
}

@Composable
fun withdrawCashDetailsRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.WithdrawCashDetails) {
    AppConfig.appCurrentPage.set(NavigationItem.WithdrawCashDetails.route)
    WithdrawCashDetailsPage(navActions, viewModelStoreOwner)
}
