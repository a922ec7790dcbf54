package com.zalnelix.router

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards non-null results from a [NavResultStore] and removes them
 * from the store right after handling them.
 */
class NavResultCollector(
    private val resultStore: NavResultStore,
    private val key: String,
    private val lastHandledValue: MutableState<Any?>,
    private val onResult: ((Any) -> Unit)
) : FlowCollector<Any?> {


    override suspend fun emit(value: Any?) {
        if (value != null) {
            applyHandledValue(lastHandledValue, onResult, value)
            // Removing the key emits null, which is skipped; left in place, a new collector would
            // receive it again.
            resultStore.remove(key)
        }
    }
}
