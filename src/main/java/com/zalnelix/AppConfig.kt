package com.zalnelix

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * App-wide state read across threads: the route of the page on screen (empty before the first
 * page; the error handler shows nothing then), the unread notice flags of the message tabs, the
 * unread chat count and whether teen mode was unlocked by password for this run.
 */
object AppConfig {
    val appCurrentPage = AtomicReference("")

    val currentRoute = AtomicReference("")

    val currentRouteName = AtomicReference("")

    val isSystemCountNotice = AtomicBoolean(false)

    val isAtCountNotice = AtomicBoolean(false)

    val isInteractiveNotice = AtomicBoolean(false)

    val isUnderageModelUnlock = AtomicBoolean(false)

    val chatUnreadCount = AtomicInteger(0)
}
