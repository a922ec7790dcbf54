/*
 * Waits two seconds, then clears the given come-back flag back to false.
 */
package com.zalnelix.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetComeBackAfterDelay(comeBackApp: MutableState<Boolean>) {
    delay(2000L)
    comeBackApp.value = false
}
