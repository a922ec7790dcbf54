package com.zalnelix.router

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A view of a single key of the result map.
 * Instead of exposing the whole Map, it maps each emitted Map to the value for the key.
 */
class KeyedResultFlow(
    private val upstream: Flow<Map<String, Any?>>,
    private val key: String
) : Flow<Any?> { // Output type is Any?, NOT the Map

    /**
     * Emits for every upstream map, so changes to other keys repeat this key's value, and an
     * absent key emits null.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // We collect from the upstream Map flow, but we pass a custom collector
        // that picks out the value for the key we care about.
        upstream.collect(KeyedResultCollector(collector, key))
    }

}
