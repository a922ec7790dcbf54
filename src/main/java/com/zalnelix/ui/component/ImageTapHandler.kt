/*
 * Handles taps on one page's image. A double tap shows the like animation at the tap point shifted
 * into the outer Box's coordinates, and a long press calls showMorePop. A single tap, only when
 * imageTap is given, pauses auto play, calls cleanFocus and reports the page index and URL. All
 * mutable state comes from ImageBanner, so the handler holds none of its own.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class ImageTapHandler(
    private val imageTap: ((Int, String) -> Unit)?,
    private val isAutoPlayPaused: MutableState<Boolean>,
    private val cleanFocus: () -> Unit,
    private val index: Int,
    private val imgList: List<String>,
    private val imagePositionInRootBox: MutableState<Offset>,
    private val onDouble: () -> Boolean,
    private val scope: CoroutineScope,
    private val showLike: MutableState<Boolean>,
    private val tapPosition: MutableState<Offset>,
    private val showMorePop: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // When imageTap is null, onTap stays null and single taps on the image go unhandled.
        val onTap: ((Offset) -> Unit)? = imageTap?.let { onImageTap ->
            { _: Offset ->
                isAutoPlayPaused.value = true
                cleanFocus()
                onImageTap(index, imgList[index])
            }
        }
        // Since onDoubleTap is set, a single tap is reported only after the double-tap timeout
        // passes without a second tap.
        detectTapGestures(
            onDoubleTap = { tap ->
                doubleTapLike(
                    onDouble = onDouble,
                    scope = scope,
                    showLike = showLike,
                    tapPosition = tapPosition,
                    tap = imagePositionInRootBox.value + tap
                )
            },
            onLongPress = { showMorePop() },
            onTap = onTap
        )
    }
}
