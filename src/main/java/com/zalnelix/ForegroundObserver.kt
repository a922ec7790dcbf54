/*
 * Tracks whether the observed lifecycle is between onStart and onStop; reads false before any
 * onStart arrives.
 */
package com.zalnelix

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ForegroundObserver : DefaultLifecycleObserver {
    private var isForeground = false

    fun isForeground(): Boolean = isForeground

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isForeground = false
    }
}
