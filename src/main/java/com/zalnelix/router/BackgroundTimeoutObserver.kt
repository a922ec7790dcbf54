package com.zalnelix.router

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer that tracks time spent in background and triggers onTimeout callback
 * if the app is backgrounded for longer than the specified timeout.
 */
class BackgroundTimeoutObserver(
    private val onTimeout: () -> Unit,
    private val onTokenTimeOut: () -> Unit,
    private val onForegroundFromBackground: (duration: Long) -> Unit = { _ -> },
    private val timeoutMillis: Long = 14_400_000L, // 4 hour default
    private val tokenTimeoutMillis: Long = 600_000L, //10 min timeout for token
) : DefaultLifecycleObserver {

    // Null until the first onStop, so the initial onStart fires no callbacks.
    private var backgroundTime: Long? = null

    override fun onStop(owner: LifecycleOwner) {
        backgroundTime = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        backgroundTime?.let { startTime ->
            val elapsed = System.currentTimeMillis() - startTime

            //Timeout Callback for user
            if (elapsed >= timeoutMillis) {
                onTimeout.invoke()
            }

            //Timeout Callback for token
            if (elapsed >= tokenTimeoutMillis) {
                onTokenTimeOut.invoke()
            }

            // Always trigger the foreground callback with the elapsed duration
            onForegroundFromBackground.invoke(elapsed)

            // Cleared so each stop is measured once; a later onStart without an onStop does
            // nothing.
            backgroundTime = null
        }
    }
}
