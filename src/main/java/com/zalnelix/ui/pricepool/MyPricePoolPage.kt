/*
 * Shows the prize pool page. A Scaffold holds a top bar whose back action calls navigateBack, and
 * its body is the composable returned by MyPricePoolComposables.getHeaderLambda, drawn inside a
 * padded Box.
 */
package com.zalnelix.ui.pricepool

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.zalnelix.DimenRes
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

/** The prize pool: its challenge tasks under a top bar. */
@Composable
fun MyPricePoolPage(navController: AppRouteActions) {
    // The status-bar and navigation-bar padding keep both the top bar and the body clear of the
    // system bars.
    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = { commonTopBar(title = "赏金奖池", onBack = { navController.navigateBack() }) }
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding).padding(dimensionResource(DimenRes.spacing_16))) {
            // getHeaderLambda returns a composable lambda, and the second pair of parentheses
            // invokes it here.
            MyPricePoolComposables.getHeaderLambda()()
        }
    }
}
