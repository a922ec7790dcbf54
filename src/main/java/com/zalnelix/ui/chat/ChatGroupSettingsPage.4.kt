package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavActions
import com.zalnelix.ui.common.ImagePicker
import com.zalnelix.ui.common.PickTypes
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import kotlin.jvm.internal.Ref

import logging.LogTag
import logging.Logger
import app.state.GroupSettingState
import theme.AppTheme

/**
 * Settings page for a group chat. Dialog flags (name, intro, clear, quit) are only set to true
 * here; the state holders passed in own them and whoever observes them acts.
 */
@Composable
fun ChatGroupSettingsContent(
    rememberCoroutineScope: GroupSettingViewModel,
    navActions: NavActions,
    onViewMembers: () -> Unit,
    groupInfo: MutableState<V2TIMGroupInfo?>,
    onNicknameChange: () -> Unit,
    onUrisPick: (List<String>, Int) -> Unit,
    avatarUri: MutableState<String>,
    onQrCode: () -> Unit,
    currentUserRole: Int,
    onManageClick: () -> Unit,
    nameDialogState: MutableState<Boolean>,
    settingState: State<GroupSettingState>,
    onNoticeDetail: () -> Unit,
    introState: MutableState<Boolean>,
    chatSettingsState: State<ChatSettingsState>,
    sheets: Ref.ObjectRef<*>,
    viewModel: MessageListViewModel,
    clearDialogState: MutableState<Boolean>,
    quitDialogState: MutableState<Boolean>,
    padding: PaddingValues
) {
    // The insets and padding come before verticalScroll, so they stay fixed outside the scrolling
    // area. The background comes after it, so it paints the scrolled content.
    Column(
        Modifier
            .navigationBarsPadding()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .background(MaterialTheme.colorScheme.background)
    ) {
        val list = rememberCoroutineScope.memberList.value
        renderGroupMemberList(list, navActions = navActions) { resetAndInvoke(rememberCoroutineScope, onViewMembers) }
        Column(Modifier.background(MaterialTheme.colorScheme.background)) {
            Logger.log(LogTag.TXChat, "群信息：" + groupInfo.value)
            val groupName = groupInfo.value?.groupName ?: ""
            groupSettingItems("群聊名称", groupName) { nameDialogState.value = true }
            Divider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            // A blank group nickname (empty or whitespace) falls back to the account nickname.
            val myGroupName = settingState.value.myGroupName.ifBlank { UserStore.userInfo.nickname }
            groupSettingItems("我在群里的昵称", myGroupName) { onNicknameChange() }
            Divider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            //如果是群主则可以换群头像
            val isOwner = groupInfo.value?.owner == UserStore.userInfo.id.toString()
            // The owner check compares the group owner with the current user id as a string. While
            // groupInfo is null the result is false, so the picker stays hidden until the info
            // loads.
            if (isOwner)
                // Only the owner gets a picker, limited to one image. The callback receives the
                // picked list and its size.
                ImagePicker(1, PickTypes.imageOnly, onPick = { uris -> onUrisPick(uris, uris.size) }) {
                    groupSettingItems("更改群头像", avatarUri.value, 2) { }
                }
            else {
                groupSettingItems("更改群头像", avatarUri.value, 2) { }
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            groupSettingItems("群二维码", "") { onQrCode() }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            Column(Modifier) {
                groupSettingItems("公告", "", 5) { onNoticeDetail() }
                AnimatedVisibility(groupInfo.value?.notification != "") {
                    Column(Modifier) {
                        Text("公告", fontSize = 12.sp)
                        Text(groupInfo.value?.notification ?: "")
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            groupSettingItems("群简介") { introState.value = true }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            // The management row and its divider appear only for role 1.
            if (currentUserRole == 1) {
                groupSettingItems("群管理") { onManageClick() }
                HorizontalDivider(
                    Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                    1.dp,
                    AppTheme.colors.divider
                )
            }
        }
        Column(
            Modifier
                .padding(top = 10.dp)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // The switch reflects the conversation's topFlag. A click hands the sheets and the
            // current conversation to setTop.
            groupSettingItems("置顶聊天", type = 1, switchState = chatSettingsState.value.conversation.topFlag) {
                viewModel.setTop(sheets, chatSettingsState.value.conversation)
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            val flag = settingState.value.groupReceiveOpt
            // This passes groupInfo.value as it is, which can still be null before the group info
            // has loaded.
            groupSettingItems("消息免打扰", type = 4, switchState = flag) {
                rememberCoroutineScope.groupSetReceiveMessageOpt(groupInfo.value)
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            groupSettingItems("清空聊天记录", "") { clearDialogState.value = true }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
        }
        Button(
            onClick = { quitDialogState.value = true },
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .clip(CircleShape)
        ) {
            // Ownership is checked again here. The owner sees "dissolve group", everyone else sees
            // "quit group". Both only open the same quit dialog.
            val owner = groupInfo.value?.owner == UserStore.userInfo.id.toString()
            Text(if (owner) "解散群聊" else "退出群聊")
        }
    }
}

/**
 * Writes b straight into the state, so every reader of lnChatTop recomposes with the new value.
 */
fun setBooleanState2(lnChatTop: MutableState<Boolean>, b: Boolean) {
    lnChatTop.value = b        }

@Composable
fun chatSettingsSheetBody(
    ShowAvatarBottom: Int,
    isMute: Boolean,
    title: String,
    mute: MutableState<Boolean>,
    payload: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    it: ColumnScope
) {
    // Forwards each argument under the sheet's own parameter names. ShowAvatarBottom becomes the
    // sheet's type, and payload becomes sheet.
    ChatSettingsSheetContent(
        type = ShowAvatarBottom,
        isChecked = isMute,
        title = title,
        isMute = mute,
        sheet = payload,
        onCheckedChange = onCheckedChange,
        it =it
    )
}

/**
 * memberCount is written before the callback runs, so whatever the callback opens reads 100 and
 * not a previous value.
 */
fun resetAndInvoke(rememberCoroutineScope: GroupSettingViewModel, callback: () -> Unit) {
    rememberCoroutineScope.memberCount = 100

    callback.invoke()
}
