/*
 * Click handler for an entry in the follow list. It sends users without a logged-in id back to the
 * root route and stops there. Otherwise it updates the entry's follow state and resets the
 * other-user view model when it already tracks this id. It then opens either that user's page or
 * the own profile page.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.OthersViewModel
import app.dto.request.FindFollowPublishDto

class FollowItemClickAction(
    private val navController: AppRouteActions,
    private val followsVm: FollowsViewModel,
    private val item: FindFollowPublishDto,
    private val otherUserVm: OthersViewModel,
    private val otherUserId: State<Long?>
) : () -> Unit {
    override fun invoke() {
        onClick()
    }

    private fun onClick() {
        // A user id of 0 counts as no logged-in user, so none of the steps below run.
        if (UserStore.userId == 0L) {
            AppRouteActions(navController).navigateBackToRoot()
            return
        }
        followsVm.updateFollowState(item.id.toString())
        val id = item.id
        // A null tracked id never equals the item id, so no reset happens then.
        if (id == otherUserId.value) {
            otherUserVm.reset()
        }
        val selectedId = item.id
        val currentUserId = UserStore.user.id
        // Clicking one's own entry leads to the profile page instead of the other-user page.
        if (selectedId != currentUserId) {
            AppRouteActions(navController).navigateToOtherPage(
                OtherPageParam(
                    otherId = item.id,
                    otherProfile = item.profile,
                    otherNickname = item.nickname
                )
            )
        } else {
            AppRouteActions(navController).navigateTo(NavigationItem.NewProfilePage)
        }
    }
}
