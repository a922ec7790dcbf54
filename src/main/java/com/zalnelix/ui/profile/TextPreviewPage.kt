/*
 * Renders a screen that shows a heading and scrollable body text taken from the view model's
 * state, under a top bar titled from the route parameter. On first composition it calls
 * toggleFollow once with the parameter's type and two empty callbacks, so the result is seen only
 * through the state flow.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zalnelix.router.AppRouteActions as AppNavigator
import com.zalnelix.router.TextRouterParam as TextPreviewParams
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.TextPreviewViewModel

import androidx.lifecycle.viewmodel.compose.viewModel as getViewModel

@Composable
fun TextPreviewPage(param: TextPreviewParams, navHostController: AppNavigator) {
    // The view model is scoped to the current ViewModelStoreOwner, so it is reused across
    // recompositions.
    val vm = getViewModel<TextPreviewViewModel>()
    // Each new state emission recomposes the page.
    val state by vm.state.collectAsState()

    val verticalScrollState = rememberScrollState()

    // With Unit as key, this runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        vm.toggleFollow(param.type, {
        }, {

        })
    }

    Scaffold(
        topBar = {
            commonTopBar(
                modifier = Modifier,
                title = param.title,
                onBack = { AppNavigator(navHostController).navigateBack() },
                showBack = true,
                showDivider = true
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
        ) {
            Text(
                text = state.title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge
            )

            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
            )
            // weight(1f) gives the body the height left after the heading and the 30dp spacer, and
            // verticalScroll lets longer text scroll within it.
            Text(
                text = state.content,
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .verticalScroll(verticalScrollState),
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
