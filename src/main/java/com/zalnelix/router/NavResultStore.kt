/*
 * Holds pending results in one immutable map inside a StateFlow. Put and remove replace the whole
 * map, so every key's observer sees an emission. Take reads a key, then removes it.
 */
package com.zalnelix.router

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class NavResultStore {
    private val results = MutableStateFlow<Map<String, Any?>>(emptyMap())

    fun observe(key: String): Flow<Any?> {
        return KeyedResultFlow(results, key)
    }

    fun put(key: String, value: Any) {
        results.value = results.value + (key to value)
    }

    fun remove(key: String) {
        results.value = results.value - key
    }

    fun take(key: String): Any? {
        val value = results.value[key] ?: return null
        remove(key)
        return value
    }

}
