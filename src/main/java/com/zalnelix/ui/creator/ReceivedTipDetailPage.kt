/*
 * Wraps IncomeReward in a top bar titled for received tips. The string blogId is turned into a
 * Long before it is handed on with navController and viewModelProvider.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider

import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

@Composable
fun ReceivedTipDetailPage(navController: AppRouteActions,blogId: String,viewModelProvider: ViewModelProvider){
    // The back arrow builds a new AppRouteActions around navController and calls navigateBack.
    Scaffold(
        topBar = {
            commonTopBar(
                title = "收到打赏",
                onBackClick = { AppRouteActions(navController).navigateBack() },
                showBottomLine = true
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .padding(paddingValues)
            .background(MaterialTheme.colorScheme.background)) {
            // toLong() throws NumberFormatException if blogId is not a valid decimal Long. For
            // example, "42" works, but "" or "abc" fail during composition.
            IncomeReward(navController,blogId.toLong(),viewModelProvider)
        }
    }
}
