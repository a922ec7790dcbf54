/*
 * A friends-list screen built with Compose. It loads friends through FriendListViewModel when it
 * first appears, filters them on the device by the text in a search bar, and shows each one as a
 * swipeable row with pin and unfollow actions. Pull-to-refresh, scroll-driven load-more and the
 * footer retry all call loadFriends; later pages pass the current list size as the offset.
 * Unfollowing goes through a confirmation dialog that calls RelationViewModel and then removes the
 * user from the friend list. Each navigation step uses the matching callback when one is given and
 * otherwise falls back to the route actions from LocalRouteActions.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.ActionStyle
import com.zalnelix.ui.common.ButtonContentType
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.RefreshView
import com.zalnelix.ui.common.SvgIcon as SvgImage
import com.zalnelix.ui.common.SwipeActionItem
import com.zalnelix.ui.common.WeSwipeAction
import com.zalnelix.ui.common.ListFootView as footView
import com.zalnelix.ui.common.rememberLoadMoreState
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.discovery.SearchField
import com.zalnelix.ui.profile.FansFollowItem
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.viewModel.FriendListViewModel
import app.dto.resp.UserItem
import app.util.clickableWithoutRipple as click
import logging.LogTag
import logging.Logger
import app.ui.theme.ExtendedTheme

/**
 * Renders the friends list, its search bar and the unfollow dialog. Leaving a navigation callback
 * null makes that action use LocalRouteActions instead, so the screen works either embedded or as
 * a plain route.
 */
@Composable
fun ContactPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: (() -> Unit)? = null,
    openChatRoom: ((InChatRoom) -> Unit)? = null,
    openOtherProfile: ((OtherPageParam) -> Unit)? = null
) {
    // Fallback navigator for back, profile and chat whenever the matching callback is null; a null
    // onBack goes to navigateToHome.
    val navigation: AppRouteActions = LocalRouteActions.current
    // Collecting vm.state as Compose state means every new emission from the view model recomposes
    // the list, the footer and the filter below.
    val vm: FriendListViewModel = viewModel()
    val state = vm.state.collectAsState()
    // Taken from the caller's provider rather than viewModel(), so this RelationViewModel lives in
    // that provider's scope, not in this composable's.
    val followViewModel = viewModelProvider[RelationViewModel::class]

    // Load-more asks only for the next page and uses the loaded count as the offset: with 20 items
    // it calls loadFriends(false, 20). With an empty list it does nothing, leaving the first page
    // to the launch effect and pull-to-refresh.
    val loadMoreState = rememberLoadMoreState {
        if (state.value.list.size > 0) {
            vm.loadFriends(false, state.value.list.size)
        }
    }

    // Dialog visibility, search text and the row chosen for unfollow all use remember, so they
    // survive recomposition but are reset when the screen leaves composition.
    var followTipVisible by remember { mutableStateOf(false) }
    val searchNickname = remember { mutableStateOf("") }
    var currentUser by remember { mutableStateOf(UserItem()) }

    // Keyed on Unit, so the first-page load runs once when the screen enters composition and not
    // on recomposition.
    LaunchedEffect(Unit) {
        vm.loadFriends(true)
    }

    Scaffold(
        topBar = {
            commonTopBar(
                modifier = Modifier,
                title = stringResource(R.string.friends_list),
                onNavBack = {
                    (onBack ?: navigation.navigateToHome).invoke()
                },
                showNavIcon = true,
                showDivider = true
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).navigationBarsPadding()) {
            // The search bar is stateless; typing writes searchNickname, which recomposes this
            // screen and runs the friend filter again.
            SearchUserButton(
                value = searchNickname.value,
                onValueChange = {
                    searchNickname.value = it
                },
            )

            Spacer(modifier = Modifier.height(5.dp))

            // The nested-scroll connection passes list scroll events to loadMoreState so it can
            // start load-more, and the second argument is the pull-to-refresh action that reloads
            // the first page.
            RefreshView(
                Modifier
                    .nestedScroll(loadMoreState.nestedScrollConnection)
                    .fillMaxSize(),
                { vm.loadFriends(true) }
            ) {
                // The filter is a case-sensitive substring match on the nickname; rows that don't match
                // are left out of the list.
                val shownFriends = state.value.friends.filter {
                    it.nickname.contains(searchNickname.value) || searchNickname.value.isEmpty()
                }
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The index is the position in the filtered list, so the index given to
                    // FansFollowItem and the last-row check both change as the search text
                    // changes.
                    itemsIndexed(shownFriends) { index, item ->
                        Column {
                            Surface(
                                modifier = Modifier.fillMaxSize(),
                                color = MaterialTheme.colorScheme.background
                            ) {
                                // onEndTap tells actions apart only by their position in endItems,
                                // so reordering this list changes what a tap does. The pin icon
                                // depends on item.rel being 1.
                                WeSwipeAction(
                                    endItems = listOf(
                                        SwipeActionItem(
                                            type = ActionStyle.PLAIN,
                                            label = stringResource(R.string.pinned),
                                            svg = if (item.rel == 1)
                                                "svg/friend_not_top.svg"
                                            else
                                                "svg/top_friend.svg",
                                        ),
                                        SwipeActionItem(
                                            type = ActionStyle.DANGER,
                                            label = stringResource(R.string.cancel_follow),
                                            svg = "svg/cancel_follow.svg",
                                        ),
                                    ),
                                    height = 65.dp,
                                    horizontalPadding = 2.dp,
                                    verticalPadding = 0.dp,
                                    contentType = ButtonContentType.ICON,
                                    onEndTap = { actionIndex ->
                                        // The second action cancels the follow: remember the user and toggle the confirmation
                                        if (actionIndex == 1) {
                                            currentUser = item
                                            followTipVisible = !followTipVisible
                                        }
                                    },
                                ) {
                                    // Each callback is tried first; because invoke returns Unit,
                                    // the elvis fallback to navigation runs only when the callback
                                    // itself is null, not after a successful call.
                                    FansFollowItem(
                                        item = item,
                                        index = index,
                                        itemTap = {
                                            val parma = OtherPageParam(item.id, item.profile, item.nickname)
                                            openOtherProfile?.invoke(parma) ?: navigation.navigate(parma)
                                        },
                                        followFn = {
                                            openChatRoom?.invoke(
                                                InChatRoom(
                                                    otherId = item.id.toString(),
                                                    nickname = item.nickname,
                                                    profile = item.profile
                                                )
                                            ) ?: navigation.navigateToRoute(
                                                InChatRoom(
                                                    otherId = item.id.toString(),
                                                    nickname = item.nickname,
                                                    profile = item.profile
                                                )
                                            )
                                        },
                                        followText = stringResource(R.string.send_msg),
                                    )
                                }
                            }
                            // Spacing goes only between rows: three shown friends get two 20dp
                            // spacers, and nothing follows the last row before the footer.
                            if (index != shownFriends.lastIndex) {
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                    }
                    item { }
                    item {
                        // The footer retry continues paging from the loaded count when items
                        // exist, and otherwise falls back to a full first-page reload, so a failed
                        // first load can be retried from the footer.
                        footView(state.value.httpState.footShow, state.value.httpState.status) {
                            if (state.value.list.size > 0) {
                                vm.loadFriends(false, state.value.list.size)
                            } else {
                                vm.loadFriends(true)
                            }
                        }
                    }
                }

                // Confirming unfollows on the server and drops the user from the local list once
                // onSuccess fires; onError does nothing, so a failed request leaves the row in
                // place.
                if (followTipVisible) {
                    // userId is read before the request starts, so the removal in onSuccess
                    // targets the confirmed user even if currentUser changes later. The dialog
                    // closes as soon as the request is sent, without waiting for the result.
                    ConfirmDialog(
                        stringResource(R.string.sure_cancel_follow_other),
                        stringResource(R.string.confirm), Color.Unspecified,
                        onConfirm = {
                            val userId = currentUser.id
                            followViewModel.toggleRelation(
                                rel = 1, updateStore = false,
                                userId = userId,
                                onSuccess = {
                                    Logger.d(LogTag.SingleChat, "取消关注成功~~~")
                                    vm.removeFriend(userId)
                                },
                                onError = { },
                            )
                            followTipVisible = false
                        },
                        onCancel = { followTipVisible = false },
                        onDismiss = { followTipVisible = false },
                    )
                }
            }
        }
    }
}

/**
 * Stateless search bar: the caller owns the text and gets every edit through onValueChange, and
 * the hint shows only while value is empty.
 */
@Composable
fun SearchUserButton(value: String = "", onValueChange: (String) -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp))
                .height(40.dp)
                .padding(vertical = 4.dp, horizontal = 6.dp)
                .click { },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Leading search icon, 20dp square and tinted with the theme's icon colour; the empty
            // string is its content description.
            SvgImage(
                "svg/search_top.svg",
                "",
                Modifier
                    .padding(start = 6.dp)
                    .height(20.dp)
                    .width(20.dp),
                ExtendedTheme.colors.iconTint
            )
            // The hint text and SearchField share one Box aligned to the start, so the hint is
            // drawn behind the field and hidden once text is entered.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                // Placeholder shown while nothing has been typed
                if (value.isEmpty()) {
                    Text(
                        text = stringResource(R.string.search_friend),
                        color = ExtendedTheme.colors.hintText,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .padding(start = 6.dp)
                    )
                }
                SearchField(value, onValueChange)
            }
        }
    }
}
