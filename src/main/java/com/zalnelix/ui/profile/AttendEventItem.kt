/*
 * Renders one row of a lazy list of attended topics. renderEventItem takes the topic at the given
 * index, logs its id, and passes it to EventItemCard with two remembered callbacks: one shows the
 * rule through the shared ruleShow flag, and one opens the blog through the router.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.publish.EventItemCard
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import app.dto.resp.TopicDto
import logging.LogTag
import logging.Logger

class AttendEventItem(
    private val items: List<TopicDto>,
    private val attendEventsVm: AttendEventsViewModel,
    private val navController: AppRouteActions,
    private val ruleShow: MutableState<Boolean>
) {
    @Composable
    fun renderEventItem(scope: LazyItemScope, index: Int) {
        // The index goes straight into items, so the list's item count must come from this same
        // list, or this throws IndexOutOfBoundsException.
        val topic = items[index]
        Logger.log(LogTag.Blog, "活动id：${topic.id}")
        Box(modifier = Modifier.padding(top = 10.dp)) {
            // Keyed on the view model and the topic, so the same action instance survives
            // recomposition and is rebuilt only when either one changes.
            val onRule = remember(attendEventsVm,topic){
                ShowRuleAction(attendEventsVm, topic, ruleShow)
            }
            val onClick = remember(navController,topic){
                OpenBlogAction(navController, topic)
            }
            EventItemCard(
                topic,
                onRule,
                onClick
            )
        }
    }
}
