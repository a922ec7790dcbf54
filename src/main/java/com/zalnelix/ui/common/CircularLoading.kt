/*
 * Centres a full-page progress spinner while the shared CircularToggle reports on, and draws
 * nothing otherwise.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A spinner over the page while [CircularToggle] is on. */
@Composable
fun CircularLoading() {
    // When the toggle is off, nothing is emitted at all, so the page keeps its own layout.
    if (CircularToggle.INSTANCE.isCircular()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}
