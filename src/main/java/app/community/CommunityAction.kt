/*
 * Declares the closed set of user actions for the community screens: browsing and searching the
 * center list, loading and managing a community's detail and admins, listing started communities,
 * filling in and submitting a create form, picking a community to publish into, and joining or
 * paying to join. Because the interface is sealed, a `when` over it can be checked for
 * exhaustiveness, so adding a subtype makes every such `when` expression handle it. Actions
 * without a payload are data objects; the rest are data classes compared by their fields.
 */
package app.community

import android.app.Activity
import android.net.Uri
import app.dto.resp.CommunityDto

sealed interface CommunityAction {
    data class LoadCenter(val refresh: Boolean) : CommunityAction
    data class SearchCenter(val keyword: String) : CommunityAction
    data class ChangeCenterTab(val tab: CommunityTab) : CommunityAction
    /**
     * Carries both a numeric id and a string number for the same community, plus the refresh flag
     * shared by the other load actions.
     */
    data class LoadDetail(val communityId: Long, val communityNo: String, val refresh: Boolean) : CommunityAction
    data class CloseCommunity(val communityId: Long) : CommunityAction
    data class AddCommunityAdmin(val communityId: Long, val userId: Long) : CommunityAction
    data class RemoveCommunityAdmin(val communityId: Long, val userId: Long) : CommunityAction
    data class RemoveCommunityBlog(val communityId: Long, val blogId: Long) : CommunityAction
    data class LoadCommunityAdmins(val communityId: Long) : CommunityAction
    data class LoadCommunityAdminCandidates(
        val communityId: Long,
        val refresh: Boolean
    ) : CommunityAction
    data class SaveDetailScroll(
        val index: Int,
        val offset: Int
    ) : CommunityAction
    data class LoadStartedCommunities(val refresh: Boolean) : CommunityAction
    data class ChangeStartedFilter(val filter: CommunityFilter) : CommunityAction
    data class PrepareCreate(val communityId: Long) : CommunityAction
    data class UpdateName(val name: String) : CommunityAction
    data class UpdateSummary(val summary: String) : CommunityAction
    data class UpdateNorms(val normsText: String) : CommunityAction
    data class UpdatePublishPermission(val publishPermission: Int) : CommunityAction
    data class UpdateCover(val coverUri: Uri) : CommunityAction
    /**
     * The amount stays the raw typed string, so any parsing or validation happens wherever this
     * action is handled.
     */
    data class UpdateJoinAmount(val amount: String) : CommunityAction
    data class UpdateJoinPayEnabled(val enabled: Boolean) : CommunityAction
    data object ShowJoinDialog : CommunityAction
    data object DismissJoinDialog : CommunityAction
    data object SubmitCreate : CommunityAction
    data object OpenPublishSelection : CommunityAction
    data object DismissPublishSelection : CommunityAction
    data class LoadPublishSelection(val refresh: Boolean) : CommunityAction
    /**
     * The community is nullable, so null is a valid selection payload.
     */
    data class SelectPublishCommunity(val community: CommunityDto?) : CommunityAction
    data class RequestPublishFromDetail(val community: CommunityDto) : CommunityAction
    data object JoinCommunity : CommunityAction
    data object CancelJoinCommunity : CommunityAction
    /**
     * Unlike the other actions, which carry plain values or a Uri, this one holds a live Activity.
     */
    data class PayJoinCommunity(val payKind: Int, val activity: Activity) : CommunityAction
    data object LeaveDetailPage : CommunityAction
}
