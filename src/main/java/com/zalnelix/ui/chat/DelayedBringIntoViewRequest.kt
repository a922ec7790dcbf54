/*
 * Suspends for 250 milliseconds, then calls bringIntoView on the held requester; cancelling the
 * caller during that delay means bringIntoView never runs.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedBringIntoViewRequest(
    private val contentBringIntoViewRequester: BringIntoViewRequester
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        delay(250)
        contentBringIntoViewRequester.bringIntoView()
    }
}
