package com.zalnelix

import kotlinx.coroutines.CoroutineScope

/** The process-wide scope of MainScopeHolder, for Kotlin callers. */
val mainScope: CoroutineScope get() = MainScopeHolder.mainScope

/** Work that outlives a screen: the same process-wide scope. */
val appScope: CoroutineScope get() = MainScopeHolder.mainScope
