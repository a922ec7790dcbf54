/*
 * Shows the current user's fans as a searchable list, with a follow button on each row. FansPage
 * loads the list once through FansViewModel, collects its state and draws a FansFollowItem for
 * each entry whose nickname matches the search text. Tapping a row or its avatar opens that user's
 * profile. Tapping the button calls RelationViewModel.toggleRelation, and on success the returned
 * relation value is written back into FansViewModel at the same list position.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.common.show
import com.zalnelix.router.AppRouteActions as AppNavigator
import com.zalnelix.router.OtherPageParam as UserProfileRoute
import com.zalnelix.ui.discovery.SearchField as SearchBar
import com.zalnelix.ui.component.Avatar
import com.zalnelix.ui.component.CommonTopBar
import com.zalnelix.utils.BlogVisibilityHelper as FollowUtils
import com.zalnelix.viewModel.FansViewModel
import com.zalnelix.viewModel.RelationViewModel
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.scaledDp
import logging.LogTag
import logging.Logger
import app.dto.resp.UserItem as FansUser

/**
 * Draws one fan row: avatar, nickname with fan count, and a fixed 64 by 30 dp pill button. Apart
 * from the button's remembered interaction source it keeps no data of its own, so every visible
 * change must arrive through item, index or followText.
 */
@Composable
fun FansFollowItem(
    item: FansUser,
    index: Int,
    itemTap: () -> Unit,
    followFn: () -> Unit,
    followText: String
) {
    // Logs each recomposition of the item
    SideEffect {
        Logger.log(
            LogTag.Profile,
            "item 进行了重组  用户：" + item.nickname + ",," + item.rel + " ," + FollowUtils.label(item.rel, item.revRel)
        )
    }
    // The whole row calls itemTap, with no press ripple. The button column inside has its own
    // clickable, and in Compose the innermost clickable receives the tap, so a tap on the button
    // goes to followFn instead.
    Row(
        Modifier
            .padding(start = 16.dp, end = 16.dp)
            .noRippleClickable { itemTap() }
            .pointerInput(Unit) {},
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Tapping the avatar runs the same itemTap as the row, so both lead to the profile route
        // that the caller builds.
        Avatar(item.avatar, 40, false, false, 0, { itemTap() }, {})

        Spacer(Modifier.width(16.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Text(item.nickname, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp))
            Spacer(Modifier.height(6.dp))
            Row {
                // The count is built as the localized fans label, a colon, then item.fans; for
                // example, the label followed by ":12".
                Text(
                    stringResource(R.string.fans) + ":" + item.fans,
                    style = MaterialTheme.typography.bodySmall.copy()
                )
            }
        }

        // The button's styling depends on item.rel alone. When rel is 1 it is an outlined pill
        // with a 1 dp primary border, a transparent fill and the default body text colour. Any
        // other value, such as 0, gives a 0 dp border, a primary fill and onPrimary text. The
        // label comes from followText, which the caller derives from both rel and revRel.
        Column(
            Modifier
                .width(64.dp)
                .height(30.dp)
                .clip(CircleShape)
                .border(
                    BorderStroke((if (item.rel == 1) 1 else 0).dp, MaterialTheme.colorScheme.primary),
                    CircleShape
                )
                .background(if (item.rel == 1) Color.Transparent else MaterialTheme.colorScheme.primary)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { followFn() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                followText,
                Modifier,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = if (item.rel == 1) MaterialTheme.typography.bodyMedium.color else MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Medium
                )
            )
        }
        // Only a negative index adds an empty Text at the row's end. FansPage passes state.flag
        // here, not the row position, so the flag is also one of this row's inputs.
        if (index < 0) {
            Text("")
        }
    }
}

/**
 * FansViewModel comes from the composition's ViewModelStoreOwner through viewModel().
 * RelationViewModel is taken from the ViewModelProvider that the caller passes in.
 */
@Composable
fun FansPage(navHostController: AppNavigator, viewModelProvider: ViewModelProvider) {
    val vm: FansViewModel = viewModel()
    // Each new state that vm emits, such as after updateItem, recomposes the list.
    val state by vm.state.collectAsState()
    val followVm = viewModelProvider.get(RelationViewModel::class)
    // The search text survives recomposition through remember, but it is not kept across
    // configuration changes.
    val searchNickname = remember {
        mutableStateOf(
            ""
        )
    }

    // Trigger initial load only once when composable enters composition
    LaunchedEffect(Unit) {
        vm.loadFansPage()
    }

    Scaffold(
        modifier = Modifier,
        topBar = {
            CommonTopBar(
                title = UserStore.currentUser().nickname,
                backFn = { AppNavigator(navHostController).back() },
                actions = {}
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Each keystroke replaces the search text, which re-runs the filter on every item
            // below.
            SearchBar(searchNickname.value) { searchNickname.value = it }
            LazyColumn(
                modifier = Modifier.fillMaxSize()
            ) {
                val items = state.fansList
                // The filter is a case-sensitive substring match on nickname: typing "an" keeps
                // "Jane" and hides "Bob" and "ANNA". Hidden entries still take their index, so
                // index always equals the position in state.fansList that updateItem receives.
                itemsIndexed(items) { index, item ->
                    if (item.nickname.contains(searchNickname.value) || searchNickname.value.isEmpty()) {
                        // On success, the item captured for this row is copied with only rel
                        // replaced by newStatus and stored at the same index; revRel and the other
                        // fields keep their values. On failure, the error is passed to show().
                        FansFollowItem(
                            item = item,
                            index = state.flag,
                            itemTap = {
                                AppNavigator(navHostController).navigate(
                                    UserProfileRoute(item.id, item.avatar, item.nickname)
                                )
                            },
                            followFn = {
                                followVm.toggleRelation(
                                    item.rel,
                                    item.revRel,
                                    item.id,
                                    { newStatus ->
                                        vm.updateItem(
                                            index,
                                            item.copy(rel = newStatus)
                                        )
                                    },
                                    { error -> error.show() }
                                )
                            },
                            followText = FollowUtils.label(item.rel, item.revRel)
                        )
                    }
                    // A scaledDp(1) gap follows every entry except the last, counted over the full
                    // list. With 3 fans, gaps follow indices 0 and 1 even when a filtered-out
                    // entry drew no row.
                    if (index != state.fansList.size - 1) {
                        Spacer(
                            Modifier
                                .height(scaledDp(1))
                        )
                    }
                }
            }
        }
    }
}
