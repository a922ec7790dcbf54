/*
 * Shows a short-lived popup toast with a centered title, and gives callers a remembered controller
 * that drives it. rememberToastState keeps one ToastControllerImpl and, while the controller holds
 * props, composes WeToast from them with hide as onClose. WeToast never changes visible itself. It
 * calls onClose once the duration has passed after showing, unless the duration is infinite. A
 * trailing realVisible flag keeps the popup on screen briefly after visible goes false. The state
 * can add a top spacer or a success or fail icon, and it changes the width, corner radius and font
 * size.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import failicons.failIcon
import kotlinx.coroutines.delay
import successicons.successIcon
import toasticons.ToastIcons
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun WeToast(
    visible: Boolean,
    title: String,
    state: LoadState = LoadState.NONE,
    duration: Duration = 1500.milliseconds,
    fullWidth: Boolean = false,
    onClose: () -> Unit
) {
    // Starts at the initial visible and then follows it. It is what keeps the Popup composed while
    // the hide delay runs.
    var realVisible by remember { mutableStateOf(visible) }
    
    // The keys include title, so a new title restarts the timer. For example, switching from "A"
    // to "B" 1000 ms in gives "B" a full 1500 ms. Changing a key cancels the running effect, so
    // the earlier timer never calls onClose.
    LaunchedEffect(visible, duration, title) {
        if (visible && duration != Duration.INFINITE) {
            delay(duration)
            onClose()
        }
    }

    // Keeps the popup shown for a short while after visible turns false.
    LaunchedEffect(visible) {
        // Only hiding waits, and showing sets realVisible at once. If visible turns true again
        // within 150 ms, this effect is cancelled and realVisible stays true.
        if (!visible) {
            delay(150)
        }
        realVisible = visible
    }

    // Either flag keeps the popup, so it appears as soon as visible is true and stays up to 150 ms
    // after it turns false.
    if (visible || realVisible) {
        // The dismiss callback is empty, so dismiss requests do not close the toast. Only the
        // duration timer or the caller's visible flag end it.
        Popup(
            onDismissRequest = {},
        ) {
            Box(Modifier.fillMaxWidth()) {
                // fullWidth only stretches this outer container. The inner card below still uses
                // toastWidthModifier, so the visible card keeps its own width either way.
                Box(
                    Modifier
                        .then(
                            if (fullWidth) {
                                Modifier.fillMaxWidth()
                            } else {
                                Modifier.toastWidthModifier(state != LoadState.NONE)
                            }
                        )
                        .align(Alignment.Center),
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        Modifier
                            .toastWidthModifier(state != LoadState.NONE)
                            .wrapContentHeight()
                            .clip(RoundedCornerShape(if (state != LoadState.NONE) 12.dp else 8.dp))
                            .background(Color(0xFF4C4C4C)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            when (state) {
                                // LOADING only reserves 10dp above the title.
                                LoadState.LOADING -> {
                                    Spacer(Modifier.height(10.dp))
                                }

                                LoadState.SUCCESS, LoadState.FAIL -> {
                                    val icon = if (state == LoadState.SUCCESS) {
                                        ToastIcons.Success.successIcon
                                    } else {
                                        ToastIcons.Fail.failIcon
                                    }
                                    Icon(
                                        imageVector = icon,
                                        contentDescription = null,
                                        modifier = Modifier.width(43.dp),
                                    )
                                }

                                else -> {}
                            }
                            val measurer = rememberTextMeasurer()
                            // The title is measured once per title at 17sp, whatever size is
                            // finally used. The width is in pixels.
                            val metrics = remember(title) {
                                measurer.measure(
                                    text = title,
                                    style = TextStyle(fontSize = 17.sp)
                                )
                            }
                            val textColor = Color.White
                            // The larger font is used only when the title measured at 17sp is at most 354px wide.
                            val fontSize =
                                if (state != LoadState.NONE && metrics.size.width <= 354) {
                                    17.sp
                                } else {
                                    14.sp
                                }
                            Text(
                                text = title,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                color = textColor,
                                fontSize = fontSize,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun rememberToastState(): Notifier {
    // Being remembered, the same controller survives recomposition. Its props and isVisible are
    // read here during composition.
    val controller = remember { ToastControllerImpl() }
    val currentProps = controller.props

    // Nothing is composed until the controller has props.
    if (currentProps != null) {
        WeToast(
            visible = controller.isVisible,
            title = currentProps.title,
            state = currentProps.icon,
            duration = currentProps.duration,
            fullWidth = currentProps.mask,
            onClose = { controller.hide() }
        )
    }
    
    return controller
}

/**
 * With an icon the card is fixed at 136dp wide. Text-only cards are at least 44dp wide and grow
 * with the title.
 */
private fun Modifier.toastWidthModifier(hasIcon: Boolean): Modifier {
    return if (hasIcon) {
        width(136.dp)
    } else {
        defaultMinSize(minWidth = 44.dp)
    }
}
