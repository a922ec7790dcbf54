package com.zalnelix.repository.im

/**
 * Suspends on ImLoginManager.login and passes timeoutMs through unchanged.
 */
internal suspend fun waitOnline(userId: Long, timeoutMs: Long) =
    ImLoginManager.login(userId, true, true, timeoutMs)
