/*
 * Shows a full-screen test screen with a top bar and one button that opens the Navigation 3 pilot.
 * Forward navigation goes through the route actions read from the composition, while the back
 * action wraps the passed navHostController in a new AppRouteActions instead.
 */
package com.zalnelix.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.ui.theme.ColorPalette
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalRouteActions

/**
 * 测试页：提供进入 Navigation 3 试点的入口。
 */
@Composable
fun TestPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // Read during composition, so the button uses whatever route actions the enclosing provider
    // supplies.
    val routeActions = LocalRouteActions.current
    // Status bar padding keeps the top bar clear of the system bar on an edge-to-edge window.
    Scaffold(
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        topBar = {
            com.zalnelix.ui.component.commonTopBar(
                title = "测试页",
                onBack = {
                    AppRouteActions(navHostController).canNavigateBack()
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(horizontal = 16.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The scaffold's inner padding is applied before the 16 dp side and 24 dp top margins,
            // so the button sits below the top bar.
            Button(
                onClick = { routeActions.navigateToNav3Pilot() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ColorPalette.lightPrimary()
                )
            ) {
                // White text is set explicitly to contrast with the primary container color.
                Text("打开 Navigation 3 试点", color = Color.White, fontSize = 16.sp)
            }
        }
    }
}
