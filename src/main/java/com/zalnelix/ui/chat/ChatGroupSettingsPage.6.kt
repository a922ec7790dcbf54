package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.viewModel.GroupSettingViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import app.util.clickableWithoutRipple as noRippleClickable
import theme.AppTheme

@Composable
fun GroupMemberList(
    members: List<V2TIMGroupMemberFullInfo>,
    maxItemsInEachRow: Int = 9,
    modifier: Modifier = Modifier,
    navHostController: AppRouteActions,
    moreClick: () -> Unit
) {
    // The minimum height keeps the card from collapsing when the member list is empty. The "more"
    // tile still appears then.
    val cardModifier = modifier
        .padding(dimensionResource(R.dimen.spacing_16))
        .fillMaxWidth()
        .heightIn(min = 120.dp)
    Card(
        modifier = cardModifier,
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        )
    ) {
        renderMemberCard(maxItemsInEachRow, members, moreClick, navHostController)
    }
}
@Composable
fun RowScope.renderGroupExitButton(groupInfo: MutableState<V2TIMGroupInfo?>) {
    val value = groupInfo.value
    // The owner dissolves the group, everyone else leaves it
    val s = if (value?.owner == com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()) {
        "解散群聊"
    } else {
        "退出群聊"
    }
    Text(
        text = s,
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.error
    )
}
fun onExitGroupConfirmed(groupInfo: MutableState<V2TIMGroupInfo?>, viewModel: GroupSettingViewModel) {
    // A missing group ID is sent as an empty string rather than skipping the call.
    ImRepository.exitGroup(groupInfo.value?.groupID ?: "") {
        // The group is refreshed only from the exit callback, after the exit call reports back.
        viewModel.refreshGroup(true, groupInfo.value?.groupID ?: "")
    }
}
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ColumnScope.renderMemberCard(
    maxItemsInEachRow: Int,
    members: List<V2TIMGroupMemberFullInfo>,
    moreClick: () -> Unit,
    navHostController: AppRouteActions
) {
    Column {
        FlowRow(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            maxItemsInEachRow = maxItemsInEachRow
        ) {
            renderMemberFlow(members, moreClick, navHostController)
        }
    }
}
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowRowScope.renderMemberFlow(
    members: List<V2TIMGroupMemberFullInfo>,
    moreClick: () -> Unit,
    navHostController: AppRouteActions
) {
    // At most nine members are shown, however many the group has, and the "more" tile is always
    // added after them. With the default of nine per row, a group of nine or more fills the first
    // row and the "more" tile wraps onto a second row.
    for (info in members.take(9)) {
        Box {
            GroupMemberItem(info, navHostController)
        }
    }
    GroupMoreMembers { moreClick() }
}
fun showLoading(loading: MutableState<Boolean>) {
    setLoading(loading, true)
}
fun expandMenu(menuExpanded: MutableState<Boolean>) {
    setMenuExpanded(menuExpanded, true)
}
@Composable
fun GroupMoreMembers(tapFn: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .clip(CircleShape)
                .size(62.dp)
                .background(colorResource(R.color.gray_F0))
                .noRippleClickable { tapFn() },
            contentAlignment = Alignment.Center
        ) {
            ImageHelper.showSvgIcon(
                "svg/more_horizontal.svg",
                modifier = Modifier.size(18.dp),
                tint = AppTheme.colors.iconColor
            )
        }
        // A single line with an ellipsis keeps this label from growing the tile taller than the
        // member tiles in its row.
        Text(
            text = "更多成员",
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
fun onGroupNameChange(groupName: MutableState<String>, text: String) {
    groupName.value = text
}
fun saveGroupName(
    groupInfo: MutableState<V2TIMGroupInfo?>,
    groupName: MutableState<String>,
    memberState: State<*>,
    chatState: State<*>,
    editing: MutableState<Boolean>
) {
    // Nothing is sent when the edited name equals the current one. A null group info never equals
    // a string, so the save still goes ahead.
    if (groupInfo.value?.groupName != groupName.value) {
        // Only the owner or a listed admin may rename the group
        if (groupInfo.value?.owner != com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()) {
            val allowed = readFirstState(memberState).adminList.any {
                it.userID == com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()
            }
            if (!allowed) {
                // A refused rename shows a two-second toast and returns before any request is
                // made.
                ToastOps.show(ToastMessage("您没有权限修改群昵称", 2000L))
                return
            }
        }
        ImRepository.setGroupName(
            readSecondState(chatState).conversation.groupId,
            groupName.value,
            { onGroupNameSaved(editing) },
            { onGroupNameSaveFailed() }
        )
    }
}
