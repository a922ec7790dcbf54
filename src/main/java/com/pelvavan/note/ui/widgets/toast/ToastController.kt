/*
 * Shows one toast at a time and suspends each caller until its toast finishes. show() takes a
 * mutex, publishes a ToastItem through the observable currentData, and waits on a continuation
 * that only complete() resumes; cancellation also ends the wait, and currentData is cleared either
 * way. Inside ToastItem, a state flow carries the remaining milliseconds, or null while paused.
 * runDuration() collects that flow: a value waits out the time (scaled), a null adds the shown
 * time to elapsed, and tick() republishes duration minus elapsed.
 */
package com.pelvavan.note.ui.widgets.toast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.AccessibilityManager
import kotlin.math.roundToLong
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ToastController {
    /**
     * A second show() call waits here until the first toast's continuation resumes or is
     * cancelled.
     */
    private val mutex = Mutex()

    /**
     * Compose state: it is non-null only while a show() call is suspended.
     */
    var currentData: ToastData? by mutableStateOf(null)
        private set

    suspend fun show(toastModel: app.ui.event.UiEvent.ToastModel) {
        mutex.withLock {
            try {
                // Suspends until complete() resumes the continuation or the caller is cancelled;
                // the finally block runs in both cases.
                return suspendCancellableCoroutine { continuation ->
                    currentData = ToastItem(toastModel.message, null, continuation, toastModel.type, toastModel.durationTime)
                }
            } finally {
                currentData = null
            }
        }
    }

    private class ToastItem(
        override val message: String,
        override val icon: ImageVector?,
        private val continuation: CancellableContinuation<Unit>,
        override val type: app.ui.event.UiEvent.ToastType?,
        durationTime: Long?
    ) : ToastData {
        private val state: MutableStateFlow<Int?> = MutableStateFlow(null)
        /**
         * The same flow as state: a positive number is the remaining milliseconds, null is a
         * pause, and 0 comes from resetProgress().
         */
        override val animationDuration: MutableStateFlow<Int?> = state
        private val mDurationTime: Long
        private var duration = 0L
        private var started = 0L
        private var elapsed = 0L

        init {
            // An explicit durationTime wins; otherwise, for example, a Warning toast gets 3000 ms.
            mDurationTime = durationTime ?: when (type) {
                app.ui.event.UiEvent.ToastType.Normal, app.ui.event.UiEvent.ToastType.Success -> 1666L
                app.ui.event.UiEvent.ToastType.Warning -> 3000L
                app.ui.event.UiEvent.ToastType.Error -> 5000L
                else -> 1666L
            }
        }

        override fun dismiss() {
            state.value = null
        }


        override fun tick() {
            // For example, duration 3000 and elapsed 1000 publish 2000; with nothing left, 0 is
            // published instead.
            val remaining = (duration - elapsed).toInt()
            if (remaining > 0) {
                state.value = remaining
            } else {
                resetProgress()
            }
        }


        override suspend fun runDuration(timer: AccessibilityManager?) {
            val markup = readDuration(icon != null, timer, mDurationTime)
            duration = markup
            // Long.MAX_VALUE means the toast never times out by itself, so it just waits.
            if (markup == Long.MAX_VALUE) {
                delay(markup)
                return
            }

            // Publishes the first remaining time so the collector below starts the countdown.
            tick()

            // A remaining time waits (scaled by the animation scale) and then ends the toast;
            // null pauses it and adds the time shown so far to the elapsed time.
            supervisorScope {
                launch {
                    // collectLatest cancels a running wait as soon as a new value or a null
                    // arrives.
                    animationDuration.collectLatest {
                        val scale = readScale(this@launch.coroutineContext)
                        if (it != null) {
                            started = System.currentTimeMillis()
                            // With 2000 ms remaining and a scale of 0.5, the wait is 1000 ms; a
                            // scale of 0 leaves the time unscaled.
                            val timeout = if (scale == 0f) it.toLong() else (it.toLong() * scale).roundToLong()
                            delay(timeout)
                            // Cancelling this child ends supervisorScope, so runDuration()
                            // returns.
                            this@launch.cancel()
                        } else {
                            // Paused 1000 ms after starting, elapsed grows by 1000, and a later
                            // tick() publishes duration minus that.
                            elapsed += System.currentTimeMillis() - started
                            delay(Long.MAX_VALUE)
                        }
                    }
                }
            }
        }

        override fun complete() {
            // The check skips a continuation that was already resumed or cancelled.
            if (continuation.isActive) {
                continuation.resumeWith(Result.success(Unit))
            }
        }

        fun resetProgress() {
            state.value = 0
        }
    }
}
