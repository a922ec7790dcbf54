/*
 * Keeps one stored RowScope composable lambda for a retry button's content, which renders a single
 * fixed Text label.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal object WebViewLambdas {
    val retryButtonLambda: @Composable RowScope.() -> Unit = { retryButtonContent() }

    @Composable
    fun RowScope.retryButtonContent(){
        Text("重试")
    }
}
