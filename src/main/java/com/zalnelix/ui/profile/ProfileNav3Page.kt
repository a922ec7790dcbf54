/*
 * Hosts the profile page as a navigation destination. On first composition it reports the detail
 * view as hidden, then draws NewProFilePage with the given transition scopes, router and view
 * model owner.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions

/**
 * 包级顶层函数
 */
@Composable
public fun ProfileNav3Page(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    onDetailVisibleChange: (visible: Boolean) -> Unit,
): Unit {
    // Keyed on Unit, so the callback runs once when this enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        onDetailVisibleChange(false)
    }
    NewProFilePage(
        sharedTransitionScope=sharedTransitionScope,
        animatedContentScope=animatedContentScope,
        nav=navHostController,viewModelProvider=viewModelProvider
    )
}
