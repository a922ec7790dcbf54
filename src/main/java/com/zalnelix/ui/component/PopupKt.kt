/*
 * Shows a bottom sheet inside a full-screen dialog, with an optional title, a scrim that closes it
 * on tap, and drag-to-close. Popup keeps its dialog composed for a short time after visible turns
 * false so the exit transition can run. The drag gesture and a nested-scroll connection both move
 * the sheet through one shared offset state via updateOffset. On release, settleOffset decides
 * whether to close the sheet or snap it back. PopupController drives Popup from two shared mutable
 * states and resets them to a "default" title on close, and showPopup and dismissPopup post copies
 * of the options to CacheCleaner.
 */
package com.zalnelix.ui.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalnelix.R
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import app.util.clickableWithoutRipple
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import ui.adaptive.adaptiveWidth
import app.ui.theme.LocalExtendedColors

@Composable
fun Popup(
    visible: Boolean,
    title: String? = null,
    enterTransition: EnterTransition = slideInVertically(tween(150)) { it },
    exitTransition: ExitTransition = slideOutVertically(tween(150)) { it },
    padding: PaddingValues = PaddingValues(12.dp), draggable: Boolean = true, radius: Int = 12, onClose: () -> Unit, content: @Composable (ColumnScope.() -> Unit)
) {
    // Lags behind visible: it follows after the first composition on show, and 200 ms later on
    // hide.
    var localVisible by remember { mutableStateOf(false) }

    val extendedColors = LocalExtendedColors.current
    // Keep the popup composed until the exit animation has had time to run
    LaunchedEffect(visible) {
        if (!visible) {
            // The 200 ms wait leaves room for the default 150 ms slide tweens to finish before the
            // dialog leaves composition.
            delay(200)
        }
        localVisible = visible
    }

    if (visible || localVisible) {
        // AnimatedVisibility gets visible && localVisible. On show it first composes with
        // localVisible still false, so it starts hidden and animates in once the effect sets it
        // true. On hide, visible drops at once and the exit starts, while the outer condition
        // keeps the dialog until localVisible follows.
        PopupContainer(
            visible = visible && localVisible,
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            onClose = onClose
        ) {
            // Downward displacement of the sheet in pixels, never below 0. It is written by
            // updateOffset and settleOffset and read through animatedOffsetY, so the snap back to
            // 0 animates instead of jumping.
            val offsetY = remember { mutableIntStateOf(0) }
            // Measured height of the sheet's content area, set by onSizeChanged and used as the
            // close threshold in settleOffset.
            var height by remember { mutableIntStateOf(0) }

            val animatedOffsetY by animateIntAsState(
                targetValue = offsetY.intValue,
                label = "PopupDraggingAnimation"
            )

            Column {
                Box(
                    modifier = Modifier
                        .adaptiveWidth(1f)
                        .offset { IntOffset(x = 0, y = animatedOffsetY) }
                        .draggable(
                            state = rememberDraggableState { delta ->
                                updateOffset(offsetY, delta)
                            },
                            orientation = Orientation.Vertical,
                            enabled = draggable,
                            onDragStopped = {
                                settleOffset(offsetY, height, onClose)
                            }
                        )
                        .then(
                            if (draggable) {
                                // Lets a scrollable inside the content share gestures with the
                                // sheet, only when dragging is enabled. The connection is rebuilt
                                // whenever height changes.
                                Modifier.nestedScroll(
                                    remember(height) {
                                        object : NestedScrollConnection {
                                            override fun onPreScroll(
                                                available: Offset,
                                                source: NestedScrollSource
                                            ): Offset {
                                                val delta = available.y
                                                // An upward scroll (negative y) first pulls a
                                                // displaced sheet back up before the inner content
                                                // scrolls. Example: with offset 10, delta -25 gives
                                                // offset 0, so -10 is reported as consumed and -15
                                                // is left for the child.
                                                return if (delta < 0 && offsetY.intValue > 0) {
                                                    val oldOffset = offsetY.intValue
                                                    updateOffset(offsetY, delta)
                                                    Offset(0f, (offsetY.intValue - oldOffset).toFloat())
                                                } else {
                                                    Offset.Zero
                                                }
                                            }

                                            override fun onPostScroll(
                                                consumed: Offset,
                                                available: Offset,
                                                source: NestedScrollSource
                                            ): Offset {
                                                // Whatever the child left over moves the sheet. A
                                                // downward pull after the child reaches its top
                                                // pushes the sheet down, while leftover upward
                                                // scroll at offset 0 is clamped and consumes
                                                // nothing.
                                                val oldOffset = offsetY.intValue
                                                updateOffset(offsetY, available.y)
                                                return Offset(0f, (offsetY.intValue - oldOffset).toFloat())
                                            }

                                            override suspend fun onPreFling(available: Velocity): Velocity {
                                                // With the sheet at rest the fling goes entirely to
                                                // the child. Otherwise the sheet closes or snaps
                                                // back, and the whole velocity is consumed so the
                                                // child does not fling.
                                                if (offsetY.intValue == 0) {
                                                    return Velocity.Zero
                                                }
                                                settleOffset(offsetY, height, onClose)
                                                return available
                                            }
                                        }
                                    }
                                )
                            } else {
                                Modifier
                            }
                        )
                        .clip(RoundedCornerShape(topStart = radius.dp, topEnd = radius.dp))
                        .background(extendedColors.background)
                        // Consume clicks so they don't reach the dismissing background
                        .clickableWithoutRipple { }
                        .padding(
                            paddingValues = padding
                        )
                        .onSizeChanged {
                            // Because this follows padding in the chain, the reported height
                            // excludes the padding.
                            height = it.height
                        }
                ){
                    Column {
                        //title
                        title?.let { PopupTitle(it) }

                        //content
                        content()
                    }
                }

                // A 30 dp strip in the theme background colour below the sheet, outside the offset
                // Box, so it stays in place while the sheet is dragged.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .background(MaterialTheme.colorScheme.background)
                )
            }
        }
    }
}

/**
 * Centred bold title row at least 50 dp tall, with the text in the theme's onBackground colour.
 */
@Composable
fun PopupTitle(title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp),
        contentAlignment = Alignment.Center
    ){
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Adds the rounded delta and clamps at 0, so the sheet can move down but never above its resting
 * position. Example: offset 5 with delta -7.6 rounds to -8 and gives 0, not -3.
 */
internal fun updateOffset(offsetY: MutableIntState, delta: Float) {
    offsetY.intValue = (offsetY.intValue + delta.roundToInt()).coerceAtLeast(0)
}

// Closes the popup when it was dragged past half its height, otherwise snaps it back
internal fun settleOffset(offsetY: MutableIntState, height: Int, onClose: () -> Unit) {
    // The threshold is half the measured height with integer division. Example: height 401 gives
    // 200, so offset 201 closes while 200 snaps back; on close the offset is left unchanged.
    if (offsetY.intValue > height / 2) {
        onClose()
        return
    }
    offsetY.intValue = 0
}

@Composable
fun PopupContainer(
    visible: Boolean,
    enterTransition: EnterTransition,
    exitTransition: ExitTransition,
    onClose: () -> Unit,
    content: @Composable (() -> Unit)
) {
    // onDismissRequest routes the platform dismiss, such as back, to onClose, and
    // usePlatformDefaultWidth false lets the dialog span the full width.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Full-screen scrim in R.color.pop_bg; a tap on it calls onClose, and the content is
        // pinned to the bottom centre.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.pop_bg))
                .clickableWithoutRipple { onClose() },
            contentAlignment = Alignment.BottomCenter
        ) {
            // Only the content animates; the scrim appears and disappears with the dialog itself.
            AnimatedVisibility(
                visible = visible,
                enter = enterTransition,
                exit = exitTransition
            ){
                content()
            }
        }
    }

}

/**
 * Drives a single Popup from two shared states: a show flag and the options to display.
 */
@Composable
fun PopupController(
    commDialogShow: MutableState<Boolean>,
    commOps: MutableState<UiEvent.PopUpOps>
) {
    val latestOps = commOps.value

    // The title "default" is the sentinel that onComplete writes, so reset options never count as
    // shown even if the flag is still true.
    val shown = commDialogShow.value && latestOps.title != "default"

    // Holds the last shown options so the exit transition still draws them after a reset.
    val lastOps = remember { arrayOf(latestOps) }
    // The array is a plain remembered holder, so writing into it during composition triggers no
    // recomposition. It only updates while shown, so after a reset ops still holds the last real
    // options for the exit transition.
    if (shown) lastOps[0] = latestOps
    val ops = lastOps[0]

    // Resets both states, first the options to the "default" sentinel and then the flag to false.
    // It is passed as onClose and also handed to the content, so the content can close the popup
    // itself.
    val onComplete = remember(commOps, commDialogShow) {
        {
            commOps.value = UiEvent.PopUpOps(
                title = "default",
                content = {}
            )
            commDialogShow.value = false
        }
    }

    Popup(
        visible = shown,
        title = ops.title,
        enterTransition = ops.enterTransition,
        exitTransition = ops.exitTransition,
        padding = ops.padding,
        draggable = ops.draggable,
        radius = ops.radius,
        onClose = onComplete,
        content = { ops.content(onComplete) }
    )

}

/**
 * Posts a copy of these options with isShow true through CacheCleaner; the receiver itself is not
 * modified.
 */
fun UiEvent.PopUpOps.showPopup() {
    CacheCleaner.post(copy(isShow = true))
}


/**
 * Posts a copy of these options with isShow false through CacheCleaner, the same way showPopup
 * posts its copy.
 */
fun UiEvent.PopUpOps.dismissPopup() {
    CacheCleaner.post(copy(isShow = false))
}
