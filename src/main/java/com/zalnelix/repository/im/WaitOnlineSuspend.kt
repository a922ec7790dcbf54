package com.zalnelix.repository.im

/**
 * Suspends on SignManager.login and passes timeoutMs through unchanged.
 */
internal suspend fun waitOnline(userId: Long, timeoutMs: Long) =
    SignManager.login(userId, true, true, timeoutMs)
