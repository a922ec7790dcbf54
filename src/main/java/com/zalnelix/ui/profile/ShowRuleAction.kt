/*
 * Shows the rule view for a topic after giving that topic to the events view model.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.TopicDto
import com.zalnelix.viewModel.pulish.AttendEventsViewModel

class ShowRuleAction(

    private val attendEventsVm: AttendEventsViewModel,
    private val blog: TopicDto,
    private val ruleShow: MutableState<Boolean>,

    ) : () -> Unit {

    override fun invoke() {
        // The topic is set before the flag, so the rule view finds it when it becomes visible.
        attendEventsVm.setDto(blog)
        ruleShow.value = true
    }
}
