package com.zalnelix.router

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The route actions of the running activity; the same local as AtNavigationLocal's.
 */
@Suppress("UNCHECKED_CAST")
val LocalRouteActions: ProvidableCompositionLocal<AppRouteActions> =
    AtNavigationLocal.getLocalAtNavigation() as ProvidableCompositionLocal<AppRouteActions>

val LocalRouterState: ProvidableCompositionLocal<TimeoutState> =
    staticCompositionLocalOf { TimeoutState.INSTANCE }

@Composable
fun rememberRouterState(): TimeoutState = remember { TimeoutState.INSTANCE }

object AppLifecycleState {
    // Set when the process goes to the background.
    val onKeepOn = mutableStateOf(false)
}
