package com.zalnelix.ui.common

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * A toast that is shown and hidden. Kotlin copy of Notifier.java: Java can neither declare show's
 * Duration parameter (its JVM name is mangled) nor give Kotlin callers its defaults.
 */
interface Notifier {
    val isVisible: Boolean

    fun show(message: String, state: LoadState = LoadState.NONE, duration: Duration = 1500.milliseconds, modal: Boolean = false)

    fun hide()
}
