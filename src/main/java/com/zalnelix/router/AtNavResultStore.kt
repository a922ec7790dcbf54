/*
 * Delivers navigation results under a string key to a composable from two sources: an entry in a
 * SavedStateHandle and the process-wide NavResultStore. CollectNavResult runs one coroutine per
 * source. Each coroutine forwards non-null values and then clears them at their source. Both
 * coroutines share one remembered last-handled value, so a value that arrives through both paths
 * is handled once.
 */
package com.zalnelix.router

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.SavedStateHandle

/**
 * One instance for the whole process; the composition local's default and rememberAtNavResultStore
 * both return it.
 */
val AppAtNavResultStore: NavResultStore =
    NavResultStore()

/**
 * Static local: reads are not tracked, so providing another store recomposes the whole subtree
 * below.
 */
val LocalAtNavResultStore: ProvidableCompositionLocal<NavResultStore> =
    staticCompositionLocalOf { AppAtNavResultStore }

@Composable
fun rememberAtNavResultStore(): NavResultStore = remember { AppAtNavResultStore }

@Composable
fun CollectNavResult(
    key: String,
    savedStateHandle: SavedStateHandle?,
    onResult: (Any) -> Unit
) {
    val resultStore = LocalAtNavResultStore.current
    // Reset whenever the key changes.
    val lastHandledValue = remember(key) { mutableStateOf<Any?>(null) }

    LaunchedEffect(key, savedStateHandle, resultStore) {
        // Without a handle, only the store path below delivers results.
        if (savedStateHandle == null) return@LaunchedEffect
        savedStateHandle.getStateFlow<Any?>(key, null)
            .collect(SavedStateResultCollector(savedStateHandle, key, lastHandledValue, onResult))
    }

    // Values already in the store arrive at once, because a StateFlow replays its current map to a
    // new collector.
    LaunchedEffect(key, resultStore) {
        resultStore.observe(key)
            .collect(NavResultCollector(resultStore, key, lastHandledValue, onResult))
    }
}

/**
 * [CollectNavResult] for results of type [T] (such as the cropper's file address): other values
 * under [key] are passed over.
 */
@Composable
inline fun <reified T> NavResultListener(
    key: String,
    savedStateHandle: SavedStateHandle?,
    noinline onResult: (T) -> Unit
) {
    CollectNavResult(key, savedStateHandle) { if (it is T) onResult(it) }
}

/**
 * Passes [value] to [onResult] unless it equals the last handled value.
 */
internal fun applyHandledValue(
    lastHandledValue: MutableState<Any?>,
    onResult: (Any) -> Unit,
    value: Any
) {
    // Compares with equality, so a later result equal to the last one, such as the same file
    // address twice, is skipped.
    if (lastHandledValue.value == value) return
    lastHandledValue.value = value
    onResult(value)
}
