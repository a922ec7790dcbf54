/*
 * Shows the creator's real-name verification details: a top bar with a back action, then two label
 * and value rows for name and ID number. The page keeps one remembered RealInfoState, starts
 * RealInfoLoader once on entry, and the loader writes the fetched state into it, which recomposes
 * the rows. Until a load succeeds, or when it returns an error, the rows show the fields of a
 * default RealInfoState.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import app.dto.resp.RealInfoState
import kotlinx.coroutines.launch
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun CreatorRealInfoPage(navController: AppRouteActions) {
    val scope = rememberCoroutineScope()
    val info = remember { mutableStateOf(RealInfoState()) }

    // The Unit key runs this once per entry into composition, and the load runs in the remembered
    // scope, so it is cancelled when the page leaves composition.
    LaunchedEffect(Unit) {
        scope.launch {
            RealInfoLoader(info)
        }
    }

    Scaffold(
        topBar = {
            RealNameAuthButtonContent(navController)
        },

        ) { padding ->
        RealInfoContent(info, padding)
    }

}

@Composable
private fun RealNameAuthButtonContent(navController: AppRouteActions) {
    commonTopBar(
        title = "实名认证",
        onBack = { openRealNameAuth(navController) },
        showBack = true
    )
}

/**
 * The top bar's back action goes back through wrapped route actions.
 */
private fun openRealNameAuth(navController: AppRouteActions) {
    AppRouteActions(navController).navigateBack()
}

@Composable
private fun RealInfoContent(
    info: MutableState<RealInfoState>,
    paddingValues: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(paddingValues)
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 13.dp)
            ) {
                Text(text = "真实姓名")
                // Reading info.value during composition makes this text update whenever the loader
                // replaces the state.
                Text(text = info.value.name, modifier = Modifier.padding(start = 24.dp))
            }
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 13.dp)
            ) {
                Text(text = "身份证号")
                Text(text = info.value.idNumber, modifier = Modifier.padding(start = 24.dp))
            }
        }
    }
}
