/*
 * Wraps content in a Box and logs a debug line each time the Box's content lambda recomposes.
 */
package com.zalnelix.ui.common

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable

@Composable
fun Wraper(content: @Composable () -> Unit) {
    Box() {
        Log.d("list","Box recomposition")
        content()
    }
}
