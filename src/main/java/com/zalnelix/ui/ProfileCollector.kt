/*
 * Flow collector that writes the profile of each emitted user into a Compose state, so the latest
 * emission wins.
 */
package com.zalnelix.ui

import androidx.compose.runtime.MutableState
import app.dto.resp.UserDto
import kotlinx.coroutines.flow.FlowCollector

private class ProfileCollector(
    private val currentProfile: MutableState<String>
) : FlowCollector<UserDto> {
    override suspend fun emit(value: UserDto) {
        currentProfile.value = value.profile
    }
}
