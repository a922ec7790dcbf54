/*
 * Shows the list of groups as a full page: a Scaffold supplies a top bar with a back action and a
 * tappable create-group label, and its body hosts GroupListScreen. Navigation is passed in as
 * callbacks whose defaults call the given AppRouteActions, so callers can replace any of them.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.ui.component.commonTopBar
import app.util.clickableWithoutRipple

/**
 * Only the two scopes, the router and the ViewModelStoreOwner are required; onGroupClick receives
 * the InChatRoom route for the tapped group.
 */
@Composable
fun GroupListPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    onBack: () -> Unit = { navHostController.canNavigateBack() },
    onGroupClick: (InChatRoom) -> Unit = { navHostController.navigateToRoute(it) },
    onCreateGroupClick: () -> Unit = { navHostController.navigateToCreateGroup() }
) {
    // statusBarsPadding and imePadding keep the bar and list clear of the status bar and the
    // on-screen keyboard.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .imePadding(),
        topBar = {
            commonTopBar(
                title = "所有群组",
                onBack = onBack,
                actions = {
                    Row(
                        modifier = Modifier.clickableWithoutRipple { onCreateGroupClick() },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label and spacer share one Row whose click handler has no ripple, so
                        // the spacer area also triggers group creation.
                        Text(
                            text = "创建群聊",
                            style = MaterialTheme.typography.bodyMedium.copy()
                        )
                        // This trailing gap keeps the label off the bar's end edge.
                        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacing_16)))
                    }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center
        ) {
            // These arguments are positional, so their order must match GroupListScreen's
            // parameters; viewModelProvider comes before navHostController here, unlike in this
            // page's own signature.
            GroupListScreen(
                sharedTransitionScope,
                animatedContentScope,
                viewModelProvider,
                navHostController,
                onGroupClick
            )
        }
    }
}
