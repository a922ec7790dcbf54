/*
 * Stores the topic in the attend-events view model, then sets ruleShow to true; instances serve as
 * no-argument callbacks.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.TopicDto
import com.zalnelix.viewModel.pulish.AttendEventsViewModel

class JoinEventAction(
    private val attendEventsVm: AttendEventsViewModel,
    private val blog: TopicDto,
    private val ruleShow: MutableState<Boolean>
) : () -> Unit {

    fun joinEventAndShowRule() {
        attendEventsVm.setDto(blog)
        ruleShow.value = true
    }

    override fun invoke() {
        joinEventAndShowRule()
    }
}
