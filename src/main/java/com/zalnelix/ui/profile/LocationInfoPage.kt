/*
 * Builds the location-info screen as a scaffold with a shared body and a top bar with back
 * handling.
 */
package com.zalnelix.ui.profile

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

@Composable
fun LocationInfoPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner
) {
    Scaffold(
        topBar = { locationInfoContent(navHostController) },
        content = LocationInfoSingletons.lambda
    )
}


@Composable
fun locationInfoContent(navHostController: AppRouteActions) {

    // The title is fixed text, and the bar shows a back icon and a shadow.
    commonTopBar(
        modifier = Modifier,
        title = "位置信息",
        onBack = { navigateBack(navHostController) },
        showBackIcon = true,
        showShadow = true
    )

}

private fun navigateBack(navHostController: AppRouteActions) {
    // Calls canNavigateBack on a route-actions object built from the one passed in.
    AppRouteActions(navHostController).canNavigateBack()
}
