/*
 * Turns one-off community detail events into side effects: a toast, going back, opening another
 * community, or starting the publish flow.
 */
package com.zalnelix.ui.community

import app.community.CommunityDetailEvent
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.pulish.PublishViewModel
import kotlinx.coroutines.flow.FlowCollector

class PublishEventHandler(
    private val navHostController: AppRouteActions,
    private val publishViewModel: PublishViewModel?,
) : FlowCollector<CommunityDetailEvent> {
    override suspend fun emit(event: CommunityDetailEvent) {
        when (event) {
            is CommunityDetailEvent.ShowToast -> sendGroupMessage(ToastOps(event.message))
            CommunityDetailEvent.NavigateBack -> AppRouteActions(navHostController).canNavigateBack()
            is CommunityDetailEvent.NavigateDetail -> {
                // Opens the target community by its id and number.
                AppRouteActions(navHostController).openCommunity(event.communityId, event.communityNo)
            }
            is CommunityDetailEvent.NavigatePublish -> {
                // When publishViewModel is null the community is not handed over, but navigation
                // to publish still happens.
                publishViewModel?.setBlog(event.community)
                AppRouteActions(navHostController).navigateToPublish()
            }
        }
    }
}
