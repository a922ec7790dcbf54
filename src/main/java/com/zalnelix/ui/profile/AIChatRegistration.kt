/*
 * Shows the AI chat registration screen as a Scaffold, padded by window insets, whose top bar
 * carries a localized title and a click handler routed to the app's navigation actions, while the
 * body comes from a shared composable value.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

/**
 * The title is resolved inside the topBar slot because stringResource must run during composition.
 * The body lambda is handed the Scaffold's inner padding.
 */
@Composable
fun AIChatRegistration(navController: AppRouteActions) {
    Scaffold(
        modifier = Modifier.padding(WindowInsets.statusBars.asPaddingValues()),
        topBar = {
            val resource = stringResource(StringResourceIds.mine_setting_ai_reg)
            commonTopBar(
                text = resource,
                onClick = { navController.canNavigateBackNow() }
            )
        },
        content = AiChatRegistrationComposables.aiChatRegistration
    )
}
