package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavResultListener
import com.zalnelix.ui.common.Dialog
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.group.GroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

@Composable
fun ChatGroupSettingsPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onPrimary: (() -> Unit)? = null,
    onSecondary: () -> Unit = { navHostController.navigateToGroupMembers() },
    onOptions: () -> Unit = { navHostController.navigateToGroupQrCode() },
    onExit: () -> Unit = { navHostController.navigateToHome() },
    onAvatar: () -> Unit = { navHostController.navigateToGroupAvatar() },
    onBack: () -> Unit = { navHostController.navigateUp() },
    onUpload: (Uri?, String) -> Unit = { uri, path -> navHostController.navigateToImageCrop(uri, path) },
) {
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    val messageListViewModel = viewModelProvider[MessageListViewModel::class]
    val curFriend by messageListViewModel.state.collectAsState()
    val otherVm: OthersViewModel = viewModel()
    val chatVm = viewModelProvider[ChatViewModel2::class]
    val chatState by chatVm.state.collectAsState()
    val groupOwnerName = remember { mutableStateOf("") }
    val groupVm = viewModelProvider[GroupSettingViewModel::class]
    val groupState by groupVm.groupSettingState.collectAsState()
    val p1EditSelfName = remember { mutableStateOf(false) }
    val showEditIntroduction = remember { mutableStateOf(false) }
    var showImagePicker = remember { mutableStateOf(false) }
    val showMore = remember { mutableStateOf(false) }
    var scope = rememberCoroutineScope()
    var showClearDialog by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }
    val backStackEntry = remember { navHostController.currentBackStackEntry }
    val savedStateHandle = backStackEntry?.savedStateHandle
    // groupInfo is still null on first composition, so both edit buffers start as empty strings.
    // The fetch callback below fills them with the real values.
    val editGroupName = remember { mutableStateOf(groupInfo.value?.groupName ?: "") }
    val editIntroduction = remember { mutableStateOf(groupInfo.value?.introduction ?: "") }
    val groupAvatarUrl = remember { mutableStateOf("") }
    // Keyed on the current chat's face URL. A blank URL is ignored so it never overwrites an
    // avatar already set by the fetch or by a crop result.
    LaunchedEffect(chatState.currentChat.faceUrl) {
        if (chatState.currentChat.faceUrl.isNotBlank()) {
            groupAvatarUrl.value = chatState.currentChat.faceUrl
        }
    }
    // A cropped avatar comes back through the saved state of the back stack entry remembered at
    // first composition. The list view model and the chat view model are both updated so every
    // screen shows the new URL.
    NavResultListener("group_avatar_crop_result", savedStateHandle) { url: String ->
        groupAvatarUrl.value = url
        messageListViewModel.updateGroupAvatar(groupInfo.value, url)
        chatVm.updateFaceUrl(url)
    }
    // Runs once per entry into composition. The group info, member list and member info requests
    // below are started together, and their callbacks may finish in any order.
    LaunchedEffect(Unit) { // This will execute only once when the Composable enters the composition
        ImRepository.getGroupsInfo(chatState.currentChat.groupId) { success: Boolean, results: List<V2TIMGroupInfoResult?> ->
            if (success) {
                // Every non-null result overwrites groupInfo, so the last non-null result wins. A
                // null result leaves the previous state unchanged.
                results.forEach { result ->
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        groupAvatarUrl.value = result.groupInfo.faceUrl ?: ""
                        // An owner ID that is null or empty is skipped, so no owner lookup runs
                        // and the owner name stays empty.
                        result.groupInfo.owner?.takeIf { it.isNotEmpty() }?.let { ownerId ->
                            otherVm.initUser(ownerId.toLong())
                            otherVm.userInfo { user -> groupOwnerName.value = user.nickname }
                        }
                        editGroupName.value = groupInfo.value?.groupName ?: ""
                        editIntroduction.value = groupInfo.value?.introduction ?: ""
                    }
                }
                // The role is cleared and then set again from the fetched owner. The admin check
                // uses the adminList that groupState holds when this callback runs.
                groupVm.reset()
                // 1: owner, 2: administrator, 0: ordinary member
                if (groupInfo.value?.owner == UserStore.userInfo.id.toString()) {
                    groupVm.setRole(1)
                } else if (groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() }) {
                    groupVm.setRole(2)
                } else {
                    groupVm.setRole(0)
                }
            }
        }
        groupVm.getGroupMemberList(
            chatState.currentChat.groupId,
            { members: List<V2TIMGroupMemberFullInfo> ->
                groupVm.setAdminList(members.filter { it.role == GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR })
            },
            { _: Int, _: String -> },
        )
        groupVm.refreshMembers(true, chatState.currentChat.groupId)
        groupVm.getMemberInfo(chatState.currentChat.groupId, UserStore.userInfo.id.toString())
    }
    // Captured once, so later changes to groupState.memberCount are not passed to the content.
    val memberCount = remember { groupState.memberCount }
    Scaffold(
        topBar = {
            ChatGroupSettingsTopBar(onPrimary, chatVm, messageListViewModel, navHostController)
        },
    ) { padding ->
        ChatGroupSettingsContent(
            padding,
            groupVm,
            navHostController,
            onSecondary,
            groupInfo,
            onAvatar,
            onUpload,
            groupAvatarUrl,
            onOptions,
            memberCount,
            onBack,
            p1EditSelfName,
            groupState,
            onExit,
            showEditIntroduction,
            chatState,
            scope,
            chatVm,
            onClearHistory = { showClearDialog = true },
            onExitGroup = { showExitDialog = true },
        )
    }
    if (p1EditSelfName.value) {
        // Only the owner or an admin gets an editable field. On confirm the role is checked again,
        // so a role of 0 closes the dialog without saving.
        EditGroupInfoDialog(
            editGroupName.value,
            editable = groupInfo.value?.owner == UserStore.userInfo.id.toString() ||
                groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() },
            groupInfo = groupInfo,
            onValueChange = { editGroupName.value = it },
            onConfirm = {
                if (groupState.role != 0) {
                    // The fetched V2TIMGroupInfo is changed in place and then sent. The local
                    // groupInfo therefore shows the new name even before the server replies.
                    groupInfo.value?.let { info ->
                        info.groupName = editGroupName.value
                        ImRepository.setGroupInfo(chatState.currentChat.groupId, info)
                    }
                }
                p1EditSelfName.value = false
            },
            onDismiss = { p1EditSelfName.value = false },
        )
    }
    if (showEditIntroduction.value) {
        EditGroupInfoDialog(
            editIntroduction.value,
            200,
            editable = groupInfo.value?.owner == UserStore.userInfo.id.toString() ||
                groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() },
            groupInfo = groupInfo,
            onValueChange = { editIntroduction.value = it },
            onConfirm = {
                if (groupState.role != 0) {
                    groupInfo.value?.let { info ->
                        info.introduction = editIntroduction.value
                        ImRepository.setGroupInfo(chatState.currentChat.groupId, info)
                    }
                }
                showEditIntroduction.value = false
            },
            onDismiss = { showEditIntroduction.value = false },
        )
    }
    if (showClearDialog) {
        Dialog(
            "确定清空聊天记录？",
            confirmColor = Color.Red,
            onConfirm = {
                chatVm.clearGroupHistory(groupInfo.value?.groupID ?: "")
                showClearDialog = false
            },
            onCancel = { showClearDialog = false },
            onDismiss = { showClearDialog = false },
        )
    }
    if (showExitDialog) {
        val owner = groupInfo.value?.owner
        // The owner is shown the dissolve wording and everyone else the exit wording. The message
        // below makes the same owner check.
        val title = if (owner == UserStore.userInfo.id.toString()) "确定解散群聊？" else "确定退出群聊吗？"
        val message = (if (groupInfo.value?.owner == UserStore.userInfo.id.toString()) "解散" else "退出") +
            "群聊后会自动删除该群的聊天数据"
        Dialog(
            title,
            message,
            confirmColor = Color.Red,
            onConfirm = {
                messageListViewModel.exitGroup(groupInfo.value)
                showExitDialog = false
            },
            onCancel = { showExitDialog = false },
            onDismiss = { showExitDialog = false },
        )
    }
    ImagePickerSheet(
        showImagePicker.value,
        { showImagePicker.value = false },
        { uri: Uri ->
            showImagePicker.value = false
            // The picked image is uploaded directly, without going through onUpload. On success
            // the URL is applied locally and to the chat view model, the same way as a crop
            // result.
            messageListViewModel.uploadGroupAvatar(uri, groupInfo.value) { url ->
                groupAvatarUrl.value = url
                chatVm.updateFaceUrl(url)
            }
        },
    )
}
