/*
 * Collects a Boolean flow into a flag that only ever becomes true: a true value sets it, and a
 * false value leaves it unchanged.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PromptConsumedCollector(
    private val atPromptConsumed: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onPromptConsumed(value)
    }

    suspend fun onPromptConsumed(value: Boolean) {
        if (value) atPromptConsumed.value = true
    }
}
