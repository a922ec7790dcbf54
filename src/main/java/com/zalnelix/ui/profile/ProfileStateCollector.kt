/*
 * Collects user values from a flow and writes each one's cover and profile into the two Compose
 * states, so composables reading them recompose.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.UserDto
import kotlinx.coroutines.flow.FlowCollector

/**
 * 内联lambda FlowCollector包装类
 */
class ProfileStateCollector(
    private val cover: MutableState<String?>,
    private val profile: MutableState<String?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not a non-null UserDto throws ClassCastException.
        emitState(value as UserDto)
    }

    suspend fun emitState(value: UserDto): Unit {
        cover.value = value.cover
        profile.value = value.profile
    }
}
