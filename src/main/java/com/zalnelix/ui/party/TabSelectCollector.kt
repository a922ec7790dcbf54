/*
 * Maps a selected tab index to a center-tab change on the view model. The local CommunityTab list
 * and the imported CommunityCenterTab are distinct types.
 */
package com.zalnelix.ui.party

import app.community.CommunityAction
import app.community.CommunityTab as CommunityCenterTab
import com.zalnelix.viewModel.community.CommunityViewModel
import kotlinx.coroutines.flow.FlowCollector

class TabSelectCollector(
    private val tabs: List<CommunityTab>,
    private val communityViewModel: CommunityViewModel
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        onTabSelected(value)
    }

    suspend fun onTabSelected(index: Int) {
        // getOrNull turns an out-of-range index into null, so index 5 with three tabs sends
        // nothing; RecommendParty likewise sends no intent.
        when (tabs.getOrNull(index)) {
            CommunityTab.RecommendCommunity -> {
                communityViewModel.handleIntent(CommunityAction.ChangeCenterTab(CommunityCenterTab.Recommend))
            }

            CommunityTab.JoinedCommunity -> {
                communityViewModel.handleIntent(CommunityAction.ChangeCenterTab(CommunityCenterTab.Joined))
            }

            CommunityTab.RecommendParty, null -> Unit
        }
    }
}
