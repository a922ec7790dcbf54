package com.zalnelix.router

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** Hands each result that a later page leaves under key in store to onResult, once, and takes it out. */
@Composable
fun <T> ObserveNavResult(key: String, store: NavResultStore, onResult: (T) -> Unit) {
    LaunchedEffect(key, store) {
        store.observe(key).collect { value ->
            if (value != null) {
                store.remove(key)
                @Suppress("UNCHECKED_CAST")
                onResult(value as T)
            }
        }
    }
}
