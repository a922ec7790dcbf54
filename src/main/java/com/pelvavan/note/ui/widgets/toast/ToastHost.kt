package com.pelvavan.note.ui.widgets.toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.AccessibilityManager
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.MotionDurationScale
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext

/**
 * One toast on screen: its text, icon and type, the time left (null while held by a finger), and
 * the calls that pause (dismiss), resume (tick), time (runDuration) and end (complete) it.
 */
interface ToastData {
    val message: String
    val icon: ImageVector?
    val type: app.ui.event.UiEvent.ToastType?
    val animationDuration: StateFlow<Int?>
    fun dismiss()
    fun tick()
    suspend fun runDuration(timer: AccessibilityManager?)
    fun complete()
}

/**
 * Shows the toast that [state] holds at the top of the screen, runs its time and then ends it, so
 * the next ToastController.show can go on.
 */
@Composable
fun ToastHost(
    state: ToastController,
    modifier: Modifier = Modifier,
    toast: @Composable (ToastData) -> Unit = ToastComposableSingletons.contentLambda,
) {
    val current = state.currentData
    val accessibilityManager = LocalAccessibilityManager.current
    LaunchedEffect(current) {
        if (current != null) {
            current.runDuration(accessibilityManager)
            current.complete()
        }
    }
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        current?.let { toast(it) }
    }
}

/** The time a toast stays, as the accessibility settings recommend it. */
internal fun readDuration(hasIcon: Boolean, timer: AccessibilityManager?, duration: Long): Long =
    timer?.calculateRecommendedTimeoutMillis(duration, containsIcons = hasIcon, containsText = true) ?: duration

/** The animation scale of the running coroutine (0 when animations are off). */
internal fun readScale(context: CoroutineContext): Float = context[MotionDurationScale]?.scaleFactor ?: 1f
