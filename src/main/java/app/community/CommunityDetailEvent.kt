/*
 * Closed set of one-off actions: show a toast message, open a detail by id and number, open
 * publishing for a community, or go back.
 */
package app.community

import app.dto.resp.CommunityDto

sealed interface CommunityDetailEvent {
    data class ShowToast(val message: String) : CommunityDetailEvent
    data class NavigateDetail(val communityId: Long, val communityNo: String) : CommunityDetailEvent
    data class NavigatePublish(val community: CommunityDto) : CommunityDetailEvent
    data object NavigateBack : CommunityDetailEvent
}
