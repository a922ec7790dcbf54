/*
 * Shows a URL in an embedded web view under an optional top bar. WebViewPage logs the URL, then
 * lets the Scaffold give the title and router to WebViewTopBar. The URL and the Scaffold's inner
 * padding go to WebViewBody, which hosts the web view.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.base.WebViewComposables
import com.zalnelix.ui.component.commonTopBar
import logging.LogTag
import logging.Logger

@Composable
fun WebViewPage(navHostController: AppRouteActions, title: String, url: String) {
    // Runs on every composition of the page and logs under the Login tag.
    Logger.log(LogTag.Login, "WebViewPage url = $url")
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            WebViewTopBar(title, navHostController)
        },
        content = { innerPadding ->
            WebViewBody(url, innerPadding)
        }
    )
}

@Composable
fun WebViewTopBar(title: String, navHostController: AppRouteActions) {
    // An empty title hides the whole bar, back button included.
    if (title.isNotEmpty()) {
        commonTopBar(
            Modifier,
            title = title,
            onBack = {
                navigateBack(navHostController)
            },
            enableDefaultStyle = true,
            enableShadow = true
        )
    }
}

private fun navigateBack(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).canNavigateBack()
}

@Composable
fun WebViewBody(url: String, innerPadding: PaddingValues) {
    Column(
        modifier = Modifier.fillMaxSize().padding(innerPadding).safeDrawingPadding()
    ) {
        WebViewComposables.showWebViewWithState(url = url)
    }
}
