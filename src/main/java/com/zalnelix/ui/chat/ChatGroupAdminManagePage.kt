/*
 * Shows a group's administrators and lets the user open a member's page, revoke an administrator
 * after confirming, or go on to add one. ChatGroupAdminManagePage takes the room id from
 * MessageListViewModel and the admin list from GroupSettingViewModel. It fills that list once with
 * administrator-role members and draws one AdminItem per entry. Two remembered values, the chosen
 * member and the dialog flag, carry a revoke from the row's button to the confirmation dialog.
 * Back navigation passes through dismissAndInvoke, which stops AudioPlayer first.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.AudioPlayer
import com.zalnelix.ui.common.WeDialog
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.GroupSettingViewModel
import com.tencent.imsdk.group.GroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import app.util.clickableWithoutRipple

/**
 * Both navigation defaults build an AppRouteActions from navHostController: onBack returns to the
 * root, and onHome opens the GroupUserSetting route.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChatGroupAdminManagePage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit = { AppRouteActions(navHostController).navigateBackToRoot() },
    onHome: () -> Unit = { AppRouteActions(navHostController).navigateTo(NavigationItem.GroupUserSetting) }
) {
    // currentRoom.otherId from this state is the id passed to both loadGroupMembers and
    // cancelAdmin.
    val chatState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
    val groupVm = viewModelProvider[GroupSettingViewModel::class.java]
    // This is the list object held in the current settings state, and the load callback below adds
    // to it in place.
    val adminList = groupVm.groupSettingState.collectAsState().value.adminList
    val showRemoveDialog = remember { mutableStateOf(false) }
    val selectedMember = remember { mutableStateOf<V2TIMGroupMemberFullInfo?>(null) }

    // Keyed on Unit, the effect runs once when the page enters composition, so it does not reload
    // on recomposition and uses the chatState and adminList seen at that point.
    LaunchedEffect(key1 = Unit) {
        // The success callback appends only administrator-role members whose userID is not already
        // listed. With "a" listed and members a (admin), b (admin) and c (ordinary), only b is
        // added, so repeated loads add no duplicate rows. A failed load leaves the list as it is.
        groupVm.loadGroupMembers(
            chatState.currentRoom.otherId,
            { members ->
                // keep only administrators that are not listed yet
                adminList.addAll(members.filter { member ->
                    member.role == GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR &&
                        adminList.none { it.userID == member.userID }
                })
            },
            { code, msg -> }
        )
    }
    Scaffold(
        topBar = {
            ChatSettingTopBar(
                title = "群管理员",
                backFn = { dismissAndInvoke(onBack) },
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues)
        ) {
            FlowRow(
                modifier = Modifier.padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
            }
            // Tapping a row opens that member's page. The userID is parsed with toLong, which
            // throws if it isn't numeric; a null faceUrl becomes an empty string and a null
            // nickName falls back to the userID. Tapping remove only stores the member and shows
            // the dialog.
            adminList.forEach {
                AdminItem(member = it,
                    onClick = {
                        AppRouteActions(navHostController).navigateToParam(
                            OtherPageParam(
                                it.userID.toLong(),
                                it.faceUrl ?: "",
                                it.nickName ?: it.userID
                            )
                        )
                    },
                    remove = {
                        selectedMember.value = it
                        showRemoveDialog.value = true
                    })
            }
            // The whole add block is one click target. It sets select type 200 on the group view
            // model before calling onHome, so the value is set before the route changes.
            Column(
                modifier = Modifier.clickableWithoutRipple {
                    groupVm.setSelectType(200)
                    onHome()
                }
            ) {
                // Each AdminItem already draws a divider below itself, which sits above the add
                // row. With no admins there is no such divider, so this one is drawn in its place.
                if (adminList.isEmpty()) {
                    Divider(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        thickness = 1.dp,
                        color = colorResource(id = R.color.gray_f9)
                    )
                }
                Row(
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SvgIcon(
                        "svg/add.svg",
                        "",
                        Modifier.size(16.dp)
                    )
                    Text(
                        text = "添加管理员",
                        modifier = Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    thickness = 1.dp,
                    color = colorResource(id = R.color.gray_f9)
                )
            }
        }

        // Confirm calls cancelAdmin with the room id and the stored userID, then closes the
        // dialog; with no stored member it only closes. Cancel and dismiss just close it, and the
        // next remove tap overwrites selectedMember.
        if (showRemoveDialog.value) {
            WeDialog(
                "确认解除管理员",
                onConfirm = {
                    selectedMember.value?.userID?.let {
                        groupVm.cancelAdmin(chatState.currentRoom.otherId, it)
                    }
                    showRemoveDialog.value = false
                },
                onCancel = { showRemoveDialog.value = false },
                onDismiss = { showRemoveDialog.value = false }
            )
        }
    }
}

/**
 * Draws one admin row between two dividers. The avatar and name share one click area that calls
 * onClick, and a separate round bordered button calls remove, so the two taps stay apart.
 */
@Composable
fun AdminItem(member: V2TIMGroupMemberFullInfo, onClick: () -> Unit, remove: () -> Unit) {
    Column {
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = colorResource(id = R.color.gray_f9)
        )
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.clickableWithoutRipple { onClick() },
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    model = member.faceUrl,
                    contentDescription = "成员头像",
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
                // Long names are cut to a single line with an ellipsis.
                Text(
                    text = member.nickName ?: member.userID,
                    modifier = Modifier.padding(start = 16.dp).weight(1f),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Box(
                modifier = Modifier
                    .border(1.dp, colorResource(id = R.color.black_11), CircleShape)
                    .clickableWithoutRipple { remove() }
            ) {
                Text(
                    "解除",
                    modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
        Divider(
            modifier = Modifier.padding(horizontal = 16.dp),
            thickness = 1.dp,
            color = colorResource(id = R.color.gray_f9)
        )
    }
}

/**
 * Draws text with a 4 dp rounded vertical bar to its left.
 */
@Composable
fun PageTips(text: String) {
    // IntrinsicSize.Min gives the row the text's height, so the bar's fillMaxHeight matches the
    // text. Because the padding comes before the background, the bar is inset by 3 dp at top and
    // bottom.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .height(IntrinsicSize.Min)
    ) {
        // 竖线标记
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .padding(vertical = 3.dp)
                .background(MaterialTheme.colorScheme.outline, RoundedCornerShape(2.dp))
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Stops AudioPlayer before running onDismiss, so playback has already stopped whatever the
 * callback does. Here it wraps the top bar's back action.
 */
fun dismissAndInvoke(onDismiss: () -> Unit) {
    AudioPlayer.stop()
    onDismiss()
}
