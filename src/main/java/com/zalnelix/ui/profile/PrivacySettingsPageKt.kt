/*
 * Builds a privacy settings screen as a Scaffold with a top bar and a column of setting rows. The
 * same AppRouteActions value goes from the page into both the top bar and the content, and each
 * click handler wraps it in an AppRouteActions before navigating.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.BlogItem
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

@Composable
public fun PrivacySettingsPage(navHostController: AppRouteActions) {
  Scaffold(
    topBar = {
      TopBar(navHostController)
    }
  ) { paddingValues ->
    PrivacySettingsContent(navHostController, paddingValues)
  }
}

@Composable
private fun TopBar(navHostController: AppRouteActions) {
  // The back lambda is remembered with navHostController as its key, so it is rebuilt only when
  // that value changes.
  commonTopBar(
    modifier = Modifier,
    title = stringResource(StringResourceIds.setting_privacy),
    navigateBack = remember(navHostController) {
      { AppRouteActions(navHostController).canNavigateBack() }
    },
    showBackIcon = true,
    showDivider = true
  )
}

@Composable
private fun PrivacySettingsContent(
  navHostController: AppRouteActions,
  paddingValues: PaddingValues
) {
  // The Scaffold's padding keeps the rows below the top bar.
  Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
    // The only row is a non-switch item with id 1, and tapping it opens the blacklist screen.
    SettingItem(
      item = BlogItem(
        id = 1,
        isSwitch = false,
        title = stringResource(StringResourceIds.setting_blacklist)
      ),
      onClick = remember(navHostController) {
        { AppRouteActions(navHostController).navigateToBlacklist() }
      }
    )
  }
}
