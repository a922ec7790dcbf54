/*
 * Watches the end of each fling through a nested scroll connection, and when negative-y velocity
 * is left over and enabled() returns true, launches a coroutine that sets a loading flag, waits
 * 200 ms, runs onReachBottom, then clears the flag. isEnabled reports that loading flag, not the
 * enabled lambda.
 */
package com.zalnelix.ui.common

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LoadMoreStateImpl(
    enabled: () -> Boolean,
    onReachBottom: suspend () -> Unit,
    coroutineScope: CoroutineScope
) : NestedScrollProvider {

    /**
     * Held in Compose state, so composables reading isEnabled recompose when a load starts or
     * ends.
     */
    private val isLoadingMore = mutableStateOf(false)

    private val nestedScrollConnection =
        LoadMoreScrollConnection(enabled, coroutineScope, onReachBottom)

    override fun getNestedScrollConnection(): NestedScrollConnection = nestedScrollConnection

    override fun isEnabled(): Boolean = isLoadingMore.value

    private inner class LoadMoreScrollConnection(
        private val enabled: () -> Boolean,
        private val coroutineScope: CoroutineScope,
        private val onReachBottom: suspend () -> Unit
    ) : NestedScrollConnection {
        // Fling velocity left over after the list has stopped (negative y) triggers the next load
        override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
            return if (available.y < 0 && enabled.invoke()) {
                coroutineScope.launch {
                    setIsLoadingMore(true)
                    delay(200)
                    onReachBottom()
                    setIsLoadingMore(false)
                }
                // Returning all of available consumes the leftover velocity, so parent connections
                // receive none.
                available

            } else {
                // Zero consumes nothing, leaving the whole leftover velocity to parent
                // connections.
                Velocity.Zero
            }
        }
    }

    fun setIsLoadingMore(value: Boolean) {
        isLoadingMore.value = value
    }
}
