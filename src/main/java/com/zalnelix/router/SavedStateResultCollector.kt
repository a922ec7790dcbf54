package com.zalnelix.router

import androidx.compose.runtime.MutableState
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards non-null results from a SavedStateHandle and clears them
 * right after handling them.
 */
class SavedStateResultCollector(
    private val savedStateHandle: SavedStateHandle,
    private val key: String,
    private val lastHandledValue: MutableState<Any?>,
    private val onResult: ((Any) -> Unit)
) : FlowCollector<Any?> {


    override suspend fun emit(value: Any?) {
        if (value != null) {
            applyHandledValue(lastHandledValue, onResult, value)
            // Clearing emits null, which the check above ignores; left set, a new collector would
            // receive the result again.
            savedStateHandle[key] = null
        }
    }
}
