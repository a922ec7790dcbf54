/*
 * Renders the stranger-chat screen as a scaffold holding a top bar with a back action. Beneath the
 * bar is a full-width box that shows a no-message placeholder while the view model's stranger list
 * is empty. State comes from MessageListViewModel's state flow, collected as Compose state so the
 * screen recomposes on each emitted value and the placeholder appears or disappears as the list
 * changes.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.NoDataPage
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.MessageListViewModel

/**
 * onExit runs when the top bar's back control is used. By default it wraps navHostController in a
 * new AppRouteActions and calls canNavigateBack on it.
 */
@Composable
fun StrangerChatPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onExit: () -> Unit = { AppRouteActions(navHostController).canNavigateBack() }
) {
    // 创建或获取ViewModel
    val viewModel: MessageListViewModel = viewModel()

    // 收集状态流
    val uiState by viewModel.state.collectAsState()

    LaunchedEffect(Unit) {
    }

    Scaffold { innerPadding ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // isBack enables the back control wired to onExit, and a SemiBold 20sp text is passed
            // as the rightButton slot.
            commonTopBar(
                title = "A问答", backFn = onExit, isBack = true, rightButton = {
                    Text(
                        text = "问答", fontSize = 20.sp, fontWeight = FontWeight.SemiBold
                    )
                })
            // The box's content is pinned to its top-start corner, directly beneath the top bar,
            // because the Column stacks its children from the top.
            Box(
                modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart
            ) {
                // The no-message placeholder appears only while strangerList is empty.
                if (uiState.strangerList.isEmpty()) {
                    NoDataPage(
                        type = EmptyStateType.NO_MESSAGE
                    )
                }
            }
        }
    }
}
