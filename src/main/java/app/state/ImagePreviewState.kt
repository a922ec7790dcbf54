/*
 * Keeps preview images in an observable Compose list of untyped entries, beside a numeric share
 * key.
 */
package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

data class ImagePreviewState(
    val imgList: SnapshotStateList<Any> = mutableStateListOf(),
    val shareKey: Long = 0L
)
