/*
 * Runs callbacks when the current lifecycle owner resumes or pauses. AppForegroundObserver
 * registers an observer inside a DisposableEffect keyed on the owner. addLifecycleObserver
 * attaches it and returns the disposable that later removes it. Each event is routed through
 * dispatchLifecycleEvent to whichever callbacks are current.
 */
package com.zalnelix.ui.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun AppForegroundObserver(
    onResume: () -> Unit = {},
    onPause: () -> Unit = {}
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Holding the pair in updated state lets the observer call the newest lambdas without
    // re-registering on recomposition.
    val callbacks = rememberUpdatedState(newValue = onResume to onPause)
    // A changed owner disposes the old observer and registers a new one.
    DisposableEffect(lifecycleOwner) {
        addLifecycleObserver(lifecycleOwner, callbacks)
    }
}

fun addLifecycleObserver(
    lifecycleOwner: LifecycleOwner,
    callbacks: State<Pair<() -> Unit, () -> Unit>>
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        dispatchLifecycleEvent(callbacks, event)
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    return LifecycleObserverDisposable(lifecycleOwner, observer)
}

fun dispatchLifecycleEvent(
    callbacks: State<Pair<() -> Unit, () -> Unit>>,
    event: Lifecycle.Event
) {
    // Only resume and pause trigger callbacks; all other events are dropped.
    when (event) {
        Lifecycle.Event.ON_RESUME -> callbacks.value.first()
        Lifecycle.Event.ON_PAUSE -> callbacks.value.second()
        else -> Unit
    }
}
