/*
 * Suspending callable that runs onLoadMore once on each invoke.
 */
package com.zalnelix.ui.chat

import kotlinx.coroutines.CoroutineScope

class LoadMoreAction(
    private val onLoadMore: () -> Unit
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        onLoadMore()
    }
}
