package com.zalnelix

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Process-wide flags read and written from pages, the IM callbacks and the HTTP error handler.
 */
object AppConfig {
    // Route of the page on screen; empty while no page is shown.
    val appCurrentPage = AtomicReference("")
    val currentRoute = AtomicReference("")
    val currentRouteName = AtomicReference("")
    val isSystemCountNotice = AtomicBoolean(false)
    val isAtCountNotice = AtomicBoolean(false)
    val isInteractiveNotice = AtomicBoolean(false)
    val isUnderageModelUnlock = AtomicBoolean(false)
    val chatUnreadCount = AtomicInteger(0)
}
