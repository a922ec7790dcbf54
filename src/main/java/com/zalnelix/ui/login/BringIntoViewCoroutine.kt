/*
 * Suspends until the given requester has finished bringing its attached content into view.
 */
package com.zalnelix.ui.login

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.CoroutineScope

        suspend fun invokeTyped(scope: CoroutineScope, bringIntoViewRequester: BringIntoViewRequester) {
            bringIntoViewRequester.bringIntoView()
        }
