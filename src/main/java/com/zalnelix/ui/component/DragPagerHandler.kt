/*
 * Turns a horizontal drag on a pager page into navigation. The drag callbacks record the start and
 * latest x positions in float states shared with the caller, and when the drag ends the net
 * distance picks one action. Page changes run as coroutines launched in the given scope through
 * PreviousPageAction and NextPageAction, while drags off the first page lead to back navigation
 * and drags off the last page to goProfile.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalnelix.router.AppRouteActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DragPagerHandler(
    private val dragStartX: MutableFloatState,
    private val latestX: MutableFloatState,
    private val pageState: PagerState,
    private val navController: AppRouteActions,
    private val coroutineScope: CoroutineScope,
    private val goProfile: () -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart = { offset ->
                dragStartX.floatValue = offset.x
            },
            onHorizontalDrag = { change, _ ->
                change.consume()
                latestX.floatValue = change.position.x
            },
            onDragEnd = {
                onDragEnd()
            }
        )
    }

    // Swipe right goes to the previous page (or back from the first one), swipe left to the next page or the profile
    private fun onDragEnd() {
        // Positions are in pixels, so the threshold is 50 px: start 300 and end 180 give -120, a
        // left swipe, while a net move between -50 and 50 does nothing.
        val distance = latestX.floatValue - dragStartX.floatValue
        if (distance > 50.0f && pageState.currentPage == 0) {
            AppRouteActions(navController).navigateBack()
        }
        if (distance > 50.0f && pageState.currentPage > 0) {
            // Launched in the scope because animateScrollToPage suspends and onDragEnd does not.
            coroutineScope.launch { PreviousPageAction(pageState)(this) }
        } else if (distance < -50.0f) {
            if (pageState.currentPage == pageState.pageCount - 1) {
                goProfile()
            } else {
                coroutineScope.launch { NextPageAction(pageState)(this) }
            }
        }
        // Both values go back to zero so this drag's positions do not carry into the next gesture.
        dragStartX.floatValue = 0.0f
        latestX.floatValue = 0.0f
    }
}
