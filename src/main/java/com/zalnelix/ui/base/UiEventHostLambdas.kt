/*
 * Exposes one stored BoxScope composable lambda for pop-up content, whose delegate popUpContent
 * emits nothing.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object UiEventHostLambdas {
    val popUpContentLambda: @Composable BoxScope.() -> Unit = { popUpContent() }

    @Composable
    fun BoxScope.popUpContent() {
    }
}
