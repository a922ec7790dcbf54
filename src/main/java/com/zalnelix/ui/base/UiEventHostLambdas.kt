package com.zalnelix.ui.base

import androidx.compose.foundation.layout.H_2
import androidx.compose.runtime.Composable

internal object UiEventHostLambdas {
    /**
     * One shared instance; the popup body it draws is empty.
     */
    val popUpContentLambda: @Composable H_2.() -> Unit = { popUpContent() }

    @Composable
    fun H_2.popUpContent() {
    }
}
