package com.zalnelix.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/**
 * While [showMsg] holds, [errorMsg] shows over the page's centre; after two seconds [onDismiss] runs.
 */
@Composable
fun ErrorToast(showMsg: Boolean, errorMsg: String, onDismiss: () -> Unit) {
    if (!showMsg) return
    LaunchedEffect(errorMsg) {
        delay(2000)
        onDismiss()
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AlertTip(errorMsg)
    }
}
