package com.zalnelix.ui.reel

import androidx.compose.runtime.Composable

/**
 * The progress bar under a reel video: [position] of [duration] ms; dragging reports its start and end, and the
 * position let go at (or tapped) is sought to.
 */
@Composable
fun VideoSlider(position: Long, duration: Long, onDragEnd: (Boolean) -> Unit, onDragStart: (Boolean) -> Unit, onSeek: (Long) -> Unit) {
    CustomSlider(position, duration, onDragEnd = onDragEnd, onChange = onDragStart, onValueChange = onSeek)
}
