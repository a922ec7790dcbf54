/*
 * Renders a member screen for the current chat group whose behaviour depends on a mode number read
 * once from GroupSettingViewModel. Mode 100 lists members and has an optional remove-selection
 * mode. Modes 200 and 300 each pick one member and confirm the choice in a dialog. On first
 * composition the page fetches group info and the owner's nickname and asks the view model to load
 * members. The rows come from groupVm.memberList, filtered by a search field. The selection list
 * and groupVm.editState are shared by the page, the top bar and the rows, and DisposeReset clears
 * both when the page leaves composition.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumn
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.AsyncImage

import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.WeDialog
import com.zalnelix.ui.common.SvgIcon as SVGImage
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.BackButton
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

import app.util.clickableWithoutRipple as noRippleClickable

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChatGroupUserSettingsPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    backFn: () -> Unit = { AppRouteActions(navHostController).navigateBack() },
) {
    // Kept as a MutableState holder rather than a delegated var, so the same holder can be handed
    // to every row.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    // Unlike the other view models, this one comes from viewModel(), so it is scoped to the
    // current ViewModelStoreOwner and not to the passed provider.
    val otherVm = viewModel<OthersViewModel>()

    // chatState.currentRoom.otherId is the group id that every fetch, removal and role change on
    // this page sends.
    val chatState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
    // Starts empty and is filled only after the asynchronous owner lookup below returns.
    var groupOwnerName by remember { mutableStateOf("") }

    val groupVm = viewModelProvider[GroupSettingViewModel::class]
    val groupSettingState by groupVm.groupSettingState.collectAsState()
    var myInfo by remember { mutableStateOf(V2TIMGroupMemberFullInfo()) }
    // Both values are remembered without keys, so they are read at first composition only. Later
    // changes to groupSettingState do not change the mode while the page stays composed, so the
    // view model must hold the right values before this page is shown.
    val currentManager = remember { groupSettingState.currentManager }
    val currentPerMission = remember { groupSettingState.currentPerMission }
    // A SnapshotStateList, so rows recompose when members are added or removed. The same instance
    // goes to DisposeReset to be cleared.
    val selectList = remember { mutableStateListOf<V2TIMGroupMemberFullInfo>() }
    var deleteDialog by remember { mutableStateOf(false) }
    var ownerDialog by remember { mutableStateOf(false) }
    var adminDialog by remember { mutableStateOf(false) }

    // Holding the candidate lets the dialog title and its confirm action refer to the same member
    // after the tap.
    var ownerCandidate by remember { mutableStateOf<V2TIMGroupMemberFullInfo?>(null) }
    var adminCandidate by remember { mutableStateOf<V2TIMGroupMemberFullInfo?>(null) }

    // Keyed on Unit, so it runs once each time the page enters composition. Both requests start
    // one after the other, and their callbacks arrive in whatever order they complete.
    LaunchedEffect(Unit) {
        // The callback gets a success flag and a list of results. Null entries are skipped, and if
        // there are several non-null results, the last one ends up in groupInfo.
        ImRepository.getGroupsInfo(chatState.currentRoom.otherId) { success, results ->
            if (success) {
                results.forEach { result ->
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        // An owner id that is null or empty skips the lookup. Otherwise it is
                        // parsed with toLong(), which throws on non-numeric text.
                        result.groupInfo.owner?.takeIf { it.isNotEmpty() }?.let { owner ->
                            otherVm.loadUserInfo(owner.toLong())
                            otherVm.getUserInfo { user ->
                                groupOwnerName = user.nickname
                            }
                        }
                    }
                }
            }
        }
        // The success callback finds this user's own entry by comparing userID with
        // UserStore.userId as a string. The failure callback does nothing on this page.
        groupVm.loadGroupMembers(chatState.currentRoom.otherId, { members ->
            myInfo = members.find { it.userID == UserStore.userId.toString() }!!
        }, { _, _ ->
        })
    }
    // Returning DisposeReset as the effect result makes its dispose() run when the page leaves
    // composition.
    DisposableEffect(Unit) {
        DisposeReset(groupVm, selectList)
    }
    // The top bar sets editState to true before it calls isEdit. So the first tap on the button
    // only enters edit mode with an empty selection, and a later tap with at least one member
    // selected opens the removal dialog.
    Scaffold(topBar = {
        ChatGroupUserSettingTopBar(currentManager, currentPerMission, groupVm, backFn = {
            backFn()
        }, isEdit = {
            if (groupVm.editState.value && selectList.isNotEmpty()) {
                deleteDialog = true
            }
        })
    }) { paddingValues ->
        val scrollState = rememberScrollState()
        var searchFocused by remember { mutableStateOf(false) }
        var searchText by remember { mutableStateOf("") }
        // Recomputed only when the search text or the memberList value changes. For example, "an"
        // matches nicknames "Anna" and "Dan", because contains ignores case, and blank text shows
        // everyone.
        val members = remember(searchText, groupVm.memberList.value) {
            if (searchText.isBlank()) groupVm.memberList.value
            else groupVm.memberList.value.filter {
                it.nickName?.contains(searchText, ignoreCase = true) == true
            }
        }
        Column(
            modifier = Modifier.padding(paddingValues).verticalScroll(scrollState)
        ) {
            // The text field's 40dp start padding leaves room for the 20dp icon drawn at 14dp from
            // the start inside the same Box.
            Box(
                modifier = Modifier.height(40.dp).fillMaxWidth().padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(MaterialTheme.colorScheme.background),
                contentAlignment = Alignment.CenterStart
            ) {
                BasicTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier.fillMaxWidth().padding(start = 40.dp, end = 16.dp),
                    textStyle = MaterialTheme.typography.bodyMedium.copy(color = Color.Black),
                    singleLine = true,
                    decorationBox = { innerTextField ->
                        if (searchText.isEmpty()) {
                            Text(
                                text = "搜索群成员",
                                style = MaterialTheme.typography.bodyMedium.copy(color = colorResource(R.color.gray_99))
                            )
                        }
                        innerTextField()
                    })
                SVGImage(
                    "svg/grope_icon.svg",
                    "",
                    Modifier.padding(start = 14.dp).size(20.dp)
                )
            }
            // Each member takes its own line; the list scrolls as part of the outer Column rather
            // than lazily.
            FlowColumn(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                members.forEach { member ->
                    SwipeGroupMemberItem(
                        currentManager,
                        member,
                        onPermissionClick = { clicked ->
                            when (currentPerMission) {
                                // In mode 100 a tap either toggles the member in the removal
                                // selection (edit mode) or opens the member's profile. That
                                // navigation parses userID with toLong(), so it needs a numeric
                                // id.
                                100 -> {
                                    if (groupVm.editState.value) {
                                        // Tap toggles the member in the removal selection
                                        if (selectList.any { selected -> selected.userID == clicked.userID }) {
                                            selectList.removeAll { selected -> selected.userID == clicked.userID }
                                        } else {
                                            selectList.add(clicked)
                                        }
                                    } else {
                                        AppRouteActions(navHostController).navigateToOtherPage(
                                            OtherPageParam(
                                                member.userID.toLong(),
                                                member.faceUrl ?: "",
                                                member.nickName ?: member.userID
                                            )
                                        )
                                    }
                                }

                                // In modes 200 and 300 a tap only records the candidate and opens
                                // a dialog; nothing is sent until the dialog is confirmed.
                                200 -> {
                                    adminCandidate = member
                                    adminDialog = true
                                }

                                300 -> {
                                    ownerCandidate = member
                                    ownerDialog = true
                                }
                            }
                        },
                        groupVm = groupVm,
                        groupInfo = groupInfo,
                        selectList = selectList
                    )
                }
            }
        }
    }

    if (deleteDialog) {
        // Sends one removeMember request per selected member and closes the dialog without waiting
        // for any result. The selection stays as it is until DisposeReset clears it.
        WeDialog(title = "确认移除群成员", onConfirm = {
            selectList.forEach {
                groupVm.removeMember(
                    chatState.currentRoom.otherId,
                    it.userID
                )
            }
            deleteDialog = false
        }, onCancel = { deleteDialog = false }, onDismiss = {
            deleteDialog = false
        })
    }

    if (ownerDialog) {
        // On confirm the candidate's id is sent, or an empty string if there is no candidate.
        // Confirm leaves ownerCandidate set, while cancel and close clear it.
        WeDialog(title = "确认选择 ${ownerCandidate?.nickName} 为新群主",
            subtitle = "您将自动放弃群主身份",
            onConfirm = {
                groupVm.setMemberRole(
                    chatState.currentRoom.otherId,
                    ownerCandidate?.userID ?: ""
                )
                ownerDialog = false
            },
            onCancel = {
                ownerCandidate = null
                ownerDialog = false
            },
            onDismiss = {
                ownerCandidate = null
                ownerDialog = false
            })
    }

    if (adminDialog) {
        // Confirm makes the candidate an admin and closes the dialog. Cancel and close also drop
        // the candidate.
        WeDialog(title = "确认添加 ${adminCandidate?.nickName} 为管理员",
            onConfirm = {
                groupVm.setAdmin(chatState.currentRoom.otherId, adminCandidate?.userID ?: "")
                adminDialog = false
            },
            onCancel = {
                adminCandidate = null
                adminDialog = false
            },
            onDismiss = {
                adminCandidate = null
                adminDialog = false
            })
    }
}

/**
 * Draws the back button, a title chosen by the mode, and, only in mode 100 when currentManager is
 * non-zero, a right-hand action that drives edit mode.
 */
@Composable
fun ChatGroupUserSettingTopBar(
    currentManager: Int,
    currentPerMission: Int,
    groupVm: GroupSettingViewModel,
    backFn: () -> Unit,
    isEdit: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)
            .padding(top = statusBarHeight)
    ) {
        BackButton(Modifier.align(Alignment.CenterStart)) { backFn() }
        // 100 shows "group members", 200 shows "add administrator", 300 shows "choose new owner";
        // any other mode gets an empty title.
        val text = when (currentPerMission) {
            100 -> {
                "群成员"
            }

            200 -> {
                "添加管理员"
            }

            300 -> {
                "选择新群主"
            }

            else -> {
                ""
            }
        }
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            fontSize = 17.sp,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
        if (currentPerMission == 100 && currentManager != 0) {
            Box(
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp).noRippleClickable {
                    groupVm.editState.value = true
                    isEdit()
                }
            ) {
                Text(
                    text = if (groupVm.editState.value) {
                        "移除"
                    } else {
                        "管理"
                    },
                    fontSize = 16.sp
                )
            }
        }
    }
}

/**
 * One member row. The whole row is a ripple-free click target that passes the member to
 * onPermissionClick. In edit mode with currentManager 1, a selection circle is drawn before the
 * avatar for every member whose role is not 400.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeGroupMemberItem(
    currentManager: Int,
    member: V2TIMGroupMemberFullInfo,
    onPermissionClick: (V2TIMGroupMemberFullInfo) -> Unit,
    groupVm: GroupSettingViewModel = viewModel(),
    groupInfo: MutableState<V2TIMGroupInfo?>,
    selectList: List<V2TIMGroupMemberFullInfo>,
) {
    val swipeState = rememberSwipeableState(initialValue = 0)
    val scope = rememberCoroutineScope()
    val isGroupOwner = member.role == 400
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .noRippleClickable { onPermissionClick(member) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The marker appears only in edit mode and only for currentManager 1. For 2 and any other
        // value nothing is drawn, so the avatar starts the row.
        if (groupVm.editState.value) {
            when (currentManager) {
                1 -> {
                    if (!isGroupOwner) {
                        // Selection is matched by userID rather than object identity, so a
                        // reloaded copy of a selected member still shows as selected. Selected
                        // members get a black fill and border with a check icon; unselected ones
                        // get a red fill with a gray border.
                        Box(
                            modifier = Modifier.padding(end = 16.dp).size(24.dp)
                                .background(
                                    color = if (selectList.any { it.userID == member.userID }) Color.Black else Color.Red,
                                    shape = CircleShape
                                )
                                .border(
                                    1.dp, if (selectList.any { it.userID == member.userID })
                                        Color.Black else colorResource(R.color.gray_99),
                                    shape = CircleShape
                                )
                                .clip(CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            if (selectList.any { it.userID == member.userID }) {
                                SVGImage(
                                    "svg/true_icon.svg",
                                    "",
                                    Modifier.width(12.dp).height(8.dp),
                                    Color.Unspecified
                                )
                            }
                        }
                    }
                }

                2 -> {}

                else -> {}
            }
        }
        // The placeholder painter is shown while the avatar loads and again if loading fails.
        AsyncImage(
            model = member.faceUrl,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            placeholder = painterResource(R.mipmap.img_placeholder),
            error = painterResource(R.mipmap.img_placeholder),
        )
        // weight(1f) gives the badge and nickname all the width left after the avatar, which is
        // what lets a long nickname end in an ellipsis.
        Row(
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Role 200 gets no badge. Role 400 gets a black box with the owner label, 300 gets a
            // cyan box with the administrator label, and any other role gets a red box with empty
            // text.
            if (member.role != 200) {
                Box(
                    modifier = Modifier.padding(end = 8.dp).clip(RoundedCornerShape(2.dp))
                        .background(
                            color = if (member.role == 400) Color.Black
                            else if (member.role == 300) Color(0xFF47CCE7)
                            else Color.Red
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = when (member.role) {
                            300 -> "管理员"
                            400 -> "群主"
                            else -> ""
                        },
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.5.dp),
                        color = Color.Unspecified,
                        style = MaterialTheme.typography.bodySmall.copy(fontSize = 11.sp)
                    )
                }
            }
            // Falls back to userID when nickName is null.
            Text(
                text = member.nickName ?: member.userID,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
