package com.zalnelix.ui.component

import androidx.compose.foundation.layout.H_2
import androidx.compose.runtime.Composable

/** Empty content for PopUpOps. */
internal object PopupSingletons {
    /**
     * Kept in an object so every use shares one no-op lambda instance.
     */
    val popupLambda: @Composable H_2.() -> Unit = {}
}
