/*
 * Builds the pending-review screen by stacking the title bar over the review content in a
 * full-size column. It also hands the content's finish button a callback that moves to the home
 * route. That navigation is the screen's only action.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.process.ProcessHome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.zalnelix.mainScope
import com.zalnelix.router.AppRouteActions as AppRouter
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 审核过程屏幕
 * 【验证状态的用户】(等待审核)
 */
@Composable
fun ProcessScreen(
    navController: AppRouter,
    viewModelProvider: ViewModelProvider
) {

    // Because remember is keyed on navController, the same lambda is passed on every recomposition
    // and is rebuilt only when navController changes.
    val navigateToHome: () -> Unit = remember(navController) {
        {
            // The navigation runs in a coroutine on Dispatchers.Main, which is named explicitly
            // whatever mainScope's own dispatcher is. The tap handler therefore returns before
            // navigation happens.
            mainScope.launch(Dispatchers.Main) {
                // Each tap wraps navController in a new AppRouter and invokes its navigateToHome.
                AppRouter(navController).navigateToHome.invoke()
            }
        }
    }

    // The column fills the screen and paints the theme background behind both children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 提交指导中标题栏
        Process_TopBar()
        //审核中内容
        Process_Content(onclick = navigateToHome)
    }
}
