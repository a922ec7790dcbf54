package com.zalnelix.router

import kotlinx.coroutines.flow.FlowCollector

/**
 * When upstream emits a Map, this collector picks out the value for the key
 * and passes only that value to the downstream collector.
 */
class KeyedResultCollector(
    private val downstream: FlowCollector<Any?>,
    private val key: String
) : FlowCollector<Map<String, Any?>> {

    /**
     * A missing key and a key mapped to null both give null, so downstream cannot tell them apart.
     */
    override suspend fun emit(value: Map<String, Any?>) {
        // TRANSFORMATION: Map -> Specific Value
        val result = value[key]

        // Pass the result down. It might be null (if key missing) or the value.
        downstream.emit(result)
    }
}
