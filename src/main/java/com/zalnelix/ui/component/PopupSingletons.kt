/*
 * Holds one no-op ColumnScope composable lambda in an object, so every use shares the same
 * instance.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** Empty content for PopUpOps. */
internal object PopupSingletons {
    val popupLambda: @Composable ColumnScope.() -> Unit = {}
}
