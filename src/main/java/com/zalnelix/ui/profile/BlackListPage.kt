/*
 * Shows a list of blacklisted users, each with a remove button, and a bottom sheet that asks the
 * user to confirm. BlackListPage reads one state flow from BlockListViewModel, asks it to load the
 * list when the page first appears, and draws each entry with BlackListItem. A row's remove button
 * passes the entry to the view model, whose callback sets a local flag that opens ConfirmPop for
 * the state's current item. Confirming calls blockUser, then closes the sheet, posts a toast
 * through sendGroupMessage and reloads the list.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.AppRouteActions as NavActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.BlockListViewModel
import app.dto.resp.UserItem
import theme.AppTheme

@Composable
fun BlackListPage(navHostController: AppRouteActions) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so the list state outlives
    // recomposition and configuration changes.
    val vm: BlockListViewModel = viewModel()
    // collectAsState recomposes the page on every emission; items, item and index are all read
    // from this one snapshot.
    val state by vm.state.collectAsState()

    // Load the blacklist once when the page is shown
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the load runs when the page enters composition and not on later
        // recompositions.
        vm.loadBlackList()
    }

    // Held with remember rather than in the view model, so the sheet flag resets to false if the
    // page is recreated, even though the view model's item survives.
    var isConfirmShow by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            commonTopBar(
                modifier = Modifier,
                title = stringResource(R.string.setting_blacklist),
                onBack = { NavActions(navHostController).navigateBackToRoot() },
                showBack = true,
                centerTitle = true
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .padding(padding)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Rows sit 25.dp apart inside 16.dp of padding on every side.
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(25.dp)
            ) {
                // No key is given, so rows are matched by position: state remembered inside
                // BlackListItem, such as its interaction source, follows the index and not the
                // user.
                items(state.items) { item ->
                    BlackListItem(
                        user = item,
                        itemClick = {
                            vm.addToBlackList(item) { isConfirmShow = true }
                        },
                        navHostController = navHostController
                    )
                }
            }
            if (state.index < 0) {
                Text("")
            }
        }
        // The sheet is only composed while the state holds a selected item; if item is null,
        // setting isConfirmShow shows nothing.
        state.item?.let { user ->
            ConfirmPop(isConfirmShow, user, {
                // The id is sent as a string, and only the success flag from the callback is used
                // to pick the toast text; the second argument is ignored.
                vm.blockUser(user.id.toString()) { success, _ ->
                    isConfirmShow = false
                    sendGroupMessage(
                        ToastOps(if (success) "操作成功" else "操作失败")
                    )
                    // Reloading after either outcome keeps the rows in line with whatever the call
                    // changed.
                    vm.loadBlackList()
                }
            }, { isConfirmShow = false })
        }
    }
}

/**
 * Lays out one row: an avatar that opens the user's page, a name and fans column that fills the
 * remaining width, and a pill-shaped remove label that fires itemClick.
 */
@Composable
fun BlackListItem(
    user: UserItem,
    itemClick: () -> Unit,
    navHostController: AppRouteActions
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Tapping the avatar navigates with OtherPageParam built from the user's id, profile and
        // nickname, which is a separate action from removal.
        avatarWithFollow(
            user.profile,
            size = 40,
            onClick = {
                NavActions(navHostController).navigate(
                    OtherPageParam(user.id, user.profile, user.nickname)
                )
            }
        )
        Spacer(Modifier.fillMaxHeight().width(16.dp))
        // weight(1f) gives this column all width left after the avatar, spacers and pill, so a
        // long nickname is squeezed rather than pushing the pill off the row.
        Column(
            modifier = Modifier.fillMaxSize().weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            Text(user.nickname, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(6.dp).fillMaxWidth())
            // Joins the label, a colon and the count with no space, so a count of 12 renders as
            // the label followed by ":12".
            Text(
                "${stringResource(R.string.blog_fans)}:${user.fans}",
                style = MaterialTheme.typography.bodySmall.copy(color = AppTheme.colors.textSecondary)
            )
        }
        Spacer(Modifier.fillMaxHeight().width(10.dp))
        // indication = null with its own interaction source removes the ripple; the CircleShape
        // border alone draws the pill outline.
        Column(
            modifier = Modifier
                .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { itemClick() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.setting_blacklist_remove),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
            )
        }
    }
}

/**
 * Shows a modal confirmation sheet only while show is true. A swipe down or an outside tap reaches
 * onClose, the same path as the cancel button, so the caller's flag decides alone whether the
 * sheet appears.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfirmPop(
    show: Boolean,
    user: UserItem,
    onConfirm: () -> Unit,
    onClose: () -> Unit
) {
    // Created outside the if, so one state instance is kept across show toggles;
    // skipPartiallyExpanded = false allows a half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    if (show) {
        ModalBottomSheet(
            onDismissRequest = { onClose() },
            modifier = Modifier,
            sheetState = sheetState,
            containerColor = AppTheme.colors.sheetBackground
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(10.dp).fillMaxWidth())
                // Unlike the list row, no onClick is passed here.
                avatarWithFollow(user.profile, size = 72)
                Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
                Text(user.nickname, style = MaterialTheme.typography.bodyLarge)
                Spacer(modifier = Modifier.height(20.dp).fillMaxWidth())
                Text(
                    stringResource(R.string.setting_blacklist_remove_hint),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(20.dp).fillMaxWidth())
                Row {
                    // This button only calls onClose and never onConfirm, and is labelled as cancel.
                    Button(
                        onClick = { onClose() },
                        modifier = Modifier
                            .size(122.dp, 48.dp)
                            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.background,
                            contentColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text(stringResource(R.string.setting_blacklist_remove_cancel))
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                    // onConfirm does not close the sheet; the caller hides it in its callback
                    // after the view model replies, so the sheet stays open while the request
                    // runs.
                    Button(
                        onClick = { onConfirm() },
                        modifier = Modifier.size(122.dp, 48.dp),
                        shape = CircleShape
                    ) {
                        Text(stringResource(R.string.setting_blacklist_remove))
                    }
                }
                Spacer(modifier = Modifier.height(16.dp).fillMaxWidth())
            }
        }
    }
}
