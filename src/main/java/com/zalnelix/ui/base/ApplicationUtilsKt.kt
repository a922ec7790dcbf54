/*
 * Resolves the running application object from the composition's local context and casts it to
 * BitApplication.
 */
package com.zalnelix.ui.base

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zalnelix.BitApplication

@Composable
fun getApplicationInstance(): BitApplication {
    val context = LocalContext.current
    return context.applicationContext as BitApplication
}
