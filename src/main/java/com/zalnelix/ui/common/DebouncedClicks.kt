/*
 * Throttles click handlers: a call runs only if at least delayMillis (default 1000 ms) has passed
 * since the last accepted call, and calls in between are dropped, not queued. The Modifier form
 * keeps its timestamp in remember so it survives recomposition. The lambda forms keep one
 * timestamp per wrapper they return.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlin.jvm.internal.Ref
import logging.LogTag
import logging.Logger

fun Modifier.debouncedClickable(
    delayMillis: Long = 1000L,
    onClick: () -> Unit,
): Modifier {
    return composed {
        val lastClickTime = remember { Ref.LongRef() }
        this.clickable { clickIfElapsed(lastClickTime, delayMillis, onClick) }
    }
}

fun (() -> Unit).debouncedAction(
    delayMillis: Long = 1000L,
): () -> Unit {
    val lastClickTime = Ref.LongRef()
    // The timestamp belongs to this returned lambda, so each call to debouncedAction starts a
    // fresh, independent throttle.
    return { runIfElapsed(lastClickTime, delayMillis, this) }
}

private fun clickIfElapsed(
    lastClickTime: Ref.LongRef,
    delayMillis: Long,
    onClick: () -> Unit,
) {
    val currentTimeMillis = System.currentTimeMillis()
    // The timestamp starts at 0, so the first click always passes; with delay 1000, clicks at t,
    // t+400 and t+1000 run the first and third.
    if ((currentTimeMillis - lastClickTime.element) >= delayMillis) {
        lastClickTime.element = currentTimeMillis
        onClick()
        Logger.info(LogTag.Base, "clickableWithDebounce")
    }
}

private fun runIfElapsed(
    lastClickTime: Ref.LongRef,
    delayMillis: Long,
    action: () -> Unit,
) {
    val currentTimeMillis = System.currentTimeMillis()
    if ((currentTimeMillis - lastClickTime.element) >= delayMillis) {
        lastClickTime.element = currentTimeMillis
        action()
    }
}

/**
 * The JVM name avoids a signature clash with the extension above, which also compiles to a static
 * method taking the action and the delay.
 */
@JvmName("debouncedActionOf")
fun debouncedAction(action: () -> Unit, delayMillis: Long = 1000L): () -> Unit = action.debouncedAction(delayMillis)

fun debounce(action: () -> Unit): () -> Unit = action.debouncedAction()
