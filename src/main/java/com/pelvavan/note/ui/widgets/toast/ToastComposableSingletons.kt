package com.pelvavan.note.ui.widgets.toast

import androidx.compose.runtime.Composable

// Default content of a toast: draws it with the Toast composable.
object ToastComposableSingletons {
    /**
     * Kept in an object so every toast reuses this one lambda.
     */
    val contentLambda: @Composable (ToastData) -> Unit = { Toast(it) }
}
