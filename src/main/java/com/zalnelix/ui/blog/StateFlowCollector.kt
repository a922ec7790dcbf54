/*
 * Flow collector adapter that maps each FollowsState to its followWithPublish snapshot list and
 * emits that list to the wrapped downstream collector.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.request.FindFollowPublishDto
import app.state.FollowsState

class StateFlowCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<SnapshotStateList<FindFollowPublishDto>>
) : kotlinx.coroutines.flow.FlowCollector<FollowsState> {
    override suspend fun emit(value: FollowsState) {
        downstream.emit(value.followWithPublish)
    }
}
