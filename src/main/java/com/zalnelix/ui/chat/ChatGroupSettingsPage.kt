/*
 * Builds the group chat settings screen and the small helpers it calls. ChatGroupSettingsPage
 * loads the group's info once through ImRepository and keeps it in MutableState holders. It works
 * out the user's role for GroupSettingViewModel and passes those holders down to
 * ChatGroupSettingsContent, which draws the rows with GroupSettingItems. Row clicks only flip
 * flags or call navigation lambdas, and the page reacts to the flags by showing the name and
 * introduction sheets and the clear and exit dialogs. A new avatar comes back under
 * GROUP_AVATAR_CROP_RESULT, and the save helpers check owner or admin rights before writing to
 * ImRepository.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zalnelix.repository.po.ToastOps as ToastMessage
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.ui.common.SvgIcon as SvgImage
import com.zalnelix.repository.po.show
import app.state.OutChatRoomState
import com.zalnelix.router.CollectNavResult
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.BitImagePick
import com.tencent.imsdk.v2.V2TIMGroupInfo
import app.util.clickableWithoutRipple as perclick
import app.ui.theme.ExtendedTheme
import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.WeDialog
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.group.GroupMemberInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.zalnelix.R
import com.zalnelix.repository.po.sendConversationFlag as showConversationFlag
import com.zalnelix.repository.store.FirstRequestStore
import com.zalnelix.router.NavigationItem.ChatGroupNoticeSettings
import com.zalnelix.ui.common.MediaFilter
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.backButton
import app.ui.event.UiEvent
import app.util.clickableWithoutRipple
import app.util.DimenUtils.toDesignWidthDp
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.ui.res.dimensionResource
import logging.LogTag
import logging.Logger
import app.state.GroupSettingState
import theme.AppTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.res.colorResource
import com.zalnelix.ui.common.ImageHelper
import app.util.clickableWithoutRipple as noRippleClickable

/** 群头像裁剪结果的键。 */
const val GROUP_AVATAR_CROP_RESULT = "group_avatar_crop_result"

/**
 * 群设置项使用的开关。
 */
@Composable
fun GroupSettingsSwitchItems(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // The colors come from ExtendedTheme's switch tokens, and the unchecked border is set to
    // transparent so an off switch is drawn only by its track and thumb.
    val designTokens = ExtendedTheme.colors
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedTrackColor = designTokens.switchTrackChecked,
            checkedThumbColor = designTokens.switchThumbChecked,
            uncheckedBorderColor = Color.Transparent,
            disabledCheckedBorderColor = designTokens.switchTrackChecked,
            uncheckedTrackColor = designTokens.switchTrackUnchecked,
            uncheckedThumbColor = designTokens.switchThumbUnchecked
        ),
        modifier = Modifier.size(width = 36.dp, height = 24.dp),
        thumbContent = {
            Box(
                Modifier
                    .size(17.dp)
                    .clip(CircleShape)
            )
        }
    )
}

/**
 * Draws one settings row with a weighted title on the left and a trailing part chosen by type.
 * Types 0 and 5 show gray ellipsized text and an arrow, 2 shows an image loaded from subtitle and
 * an arrow, 3 shows gray text, a gap and an arrow, and 1 and 4 show a switch. Any other type shows
 * only the title. When enabled is false the row takes no clicks, but a switch still forwards its
 * own changes to onClick.
 */
@Composable
fun GroupSettingItems(
    text: String,
    subtitle: String = "",
    type: Int = 0,
    selectedOption: Int = 0,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) {
    val resolvedOnClick = onClick
    Row(
        modifier = Modifier
            .padding(
                start = 16.dp,
                top = (
                    when (type) {
                        // Top padding depends on type: 1 and 4 give 15 dp, 2 gives 12 dp, and
                        // every other type, 5 included, gives 20 dp.
                        1 -> 15
                        2 -> 12
                        4 -> 15
                        else -> 20
                    }
                ).dp,
                end = 16.dp,
                bottom = (
                    when (type) {
                        1 -> 15
                        2 -> 12
                        4 -> 15
                        // Type 5 appears only in the bottom list, so such a row gets 20 dp above
                        // and 10 dp below, while type 3 falls to the default 20 dp on both sides.
                        5 -> 10
                        else -> 20
                    }
                ).dp
            )
            .fillMaxWidth()
            .let {
                // Disabled rows keep the modifier unchanged, so they have no click handler at all.
                if (enabled) {
                    it.perclick {
                        resolvedOnClick()
                    }
                } else {
                    it
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title takes weight 1, and in types 0, 3 and 5 the gray text also takes weight 1, so
        // the two split the width left after the arrow evenly. A long subtitle is cut with an
        // ellipsis in 0 and 5, but in 3 it is only held to one line.
        Text(
            text = text,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )

        // 根据类型显示不同的右侧内容
        when (type) {
            0 -> {
                // 默认类型：右侧灰色文本与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.icon
                )
            }

            // The switch callback drops the new Boolean and calls onClick, so the caller must flip
            // its own state. The switch shows on only when selectedOption is 1.
            1 -> {
                // Switch 类型
                GroupSettingsSwitchItems(selectedOption == 1) { resolvedOnClick() }
            }

            // Here subtitle is the image model, so callers pass the avatar URL rather than display
            // text, and the image is cropped to a 32 dp circle.
            2 -> {
                // 图片 + 箭头
                AsyncImage(
                    model = subtitle,
                    contentDescription = "",
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.width(8.dp))
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.icon
                )
            }

            3 -> {
                // 右侧灰色文本、间距与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    maxLines = 1
                )

                Spacer(modifier = Modifier.width(8.dp))

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.icon
                )
            }

            // Unlike type 1, this switch shows on only when selectedOption is 3, and any other
            // value, 1 included, shows it off.
            4 -> {
                // Switch 类型
                GroupSettingsSwitchItems(selectedOption == 3) { resolvedOnClick() }
            }

            5 -> {
                // 灰色右侧文本与箭头
                Text(
                    text = subtitle,
                    fontSize = 14.sp,
                    color = Color(0xFF999999),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // 选项跳转
                SvgImage(
                    "svg/arrow_r.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.icon
                )
            }
        }
    }
}

/**
 * Success callback for a rename: it clears the flag of the editor that was open, then shows a
 * toast.
 */
fun onGroupNameSaved(showDialog: MutableState<Boolean>) {
    showDialog.value = false
    ToastOps.show(ToastMessage("修改群昵称成功", 2000L))
}

/**
 * Failure callback for a rename. It does not touch any editor flag, so an open editor stays open
 * with its text.
 */
fun onGroupNameSaveFailed() {
    ToastOps.show(ToastMessage("修改群昵称失败", 2000L))
}

fun dismissDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}

fun updateText(state: MutableState<String>, text: String) {
    state.value = text
}

// 群主或列表中的成员才可修改群简介
fun saveGroupIntro(
    groupInfo: MutableState<V2TIMGroupInfo?>,
    groupIntro: MutableState<String>,
    memberState: State<GroupSettingState>,
    settingsState: State<OutChatRoomState>,
    showIntroDialog: MutableState<Boolean>
) {
    // Nothing is sent when the text equals the current introduction, so confirming unchanged text
    // makes no request.
    if (groupInfo.value?.introduction != groupIntro.value) {
        // Owner rights come from groupInfo's owner and admin rights from memberState's adminList,
        // and each is compared with the current user's id as a string.
        if (groupInfo.value?.owner != UserStore.user.id.toString() &&
            !memberState.value.adminList.any { it.userID == UserStore.user.id.toString() }
        ) {
            ToastOps.show(ToastMessage("您没有权限修改群简介", 2000L))
            return
        }
        // The room's otherId is used as the group id. The dialog closes only in the success
        // callback, and a failure leaves it open and shows a toast.
        ImRepository.setGroupIntroduction(
            settingsState.value.currentRoom.otherId,
            groupIntro.value,
            { onGroupIntroSaved(showIntroDialog) },
            { onGroupIntroSaveFailed() }
        )
    }
}

fun onGroupIntroSaved(showDialog: MutableState<Boolean>) {
    showDialog.value = false
    ToastOps.show(ToastMessage("修改群简介成功", 2000L))
}

fun onGroupIntroSaveFailed() {
    ToastOps.show(ToastMessage("修改群简介失败", 2000L))
}


/**
 * Screen entry point. The lambdas go to ChatGroupSettingsContent by position, so their names do
 * not match their rows: onSecondary opens the member list, onExit becomes the notice row's action,
 * onAvatar the nickname row's, and onBack the group management row's. onPrimary goes to the top
 * bar. Every view model comes from the given provider except OthersViewModel, which comes from
 * viewModel().
 */
@Composable
fun ChatGroupSettingsPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onPrimary: (() -> Unit)? = null,
    onSecondary: () -> Unit = { navigateToGroupMembers(navHostController) },
    onOptions: () -> Unit = { navHostController.navigateTo(NavigationItem.GroupInfoSharePage) },
    onExit: () -> Unit = { navigateToChatGroupNoticeSettings(navHostController) },
    onAvatar: () -> Unit = { navHostController.navigateTo(NavigationItem.ChatGroupNicknameSettings) },
    onBack: () -> Unit = { navigateToGroupManage(navHostController) },
    onUpload: (List<String>, Int) -> Unit = { uris, _ -> navigateWithReturnKey(navHostController, Uri.parse(uris.first()), GROUP_AVATAR_CROP_RESULT) },
) {
    // Starts as null and is filled only by the getGroupsInfo callback. Until then the rows show
    // empty names and the user does not count as owner.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    val messageListViewModel = viewModelProvider[MessageListViewModel::class]
    val curFriend by messageListViewModel.state.collectAsState()
    val otherVm: OthersViewModel = viewModel()
    val chatVm = viewModelProvider[ChatViewModel2::class]
    val chatState by chatVm.state.collectAsState()
    val groupOwnerName = remember { mutableStateOf("") }
    val groupVm = viewModelProvider[GroupSettingViewModel::class]
    val groupState by groupVm.groupSettingState.collectAsState()
    val showEditGroupName = remember { mutableStateOf(false) }
    val showEditIntroduction = remember { mutableStateOf(false) }
    var showImagePicker = remember { mutableStateOf(false) }
    val showMore = remember { mutableStateOf(false) }
    var scope = rememberCoroutineScope()
    var showClearDialog by remember { mutableStateOf(false) }
    var showExitDialog by remember { mutableStateOf(false) }
    val backStackEntry = remember { navHostController.currentBackStackEntry }
    val savedStateHandle = backStackEntry?.savedStateHandle
    // Both read groupInfo while it is still null, so they start empty, and the load callback fills
    // them once the info arrives.
    val editGroupName = remember { mutableStateOf(groupInfo.value?.groupName ?: "") }
    val editIntroduction = remember { mutableStateOf(groupInfo.value?.introduction ?: "") }
    val groupAvatarUrl = remember { mutableStateOf("") }
    // Keyed on the room's profile, so the avatar shown follows the chat list's room picture each
    // time it changes to a non-blank value. The later group info result can overwrite it with
    // faceUrl.
    LaunchedEffect(curFriend.currentRoom.profile) {
        if (curFriend.currentRoom.profile.isNotBlank()) {
            groupAvatarUrl.value = curFriend.currentRoom.profile
        }
    }
    // A cropped avatar comes back through the saved state of the back stack entry remembered at
    // first composition. It is uploaded, and the new URL is shown here and in the chat list.
    CollectNavResult(GROUP_AVATAR_CROP_RESULT, savedStateHandle) { url ->
        uploadGroupAvatar(groupInfo, chatVm, groupAvatarUrl, messageListViewModel, url.toString())
    }
    LaunchedEffect(Unit) { // This will execute only once when the Composable enters the composition
        // The room's otherId is the group id asked for. Everything below this line in the callback
        // runs only on a successful reply, so no role is set when the request fails.
        ImRepository.getGroupsInfo(curFriend.currentRoom.otherId) { success: Boolean, results: List<V2TIMGroupInfoResult?> ->
            if (success) {
                // Each non-null result overwrites groupInfo, the avatar and the edit texts, so
                // when there are several results the last non-null one stays.
                results.forEach { result ->
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        groupAvatarUrl.value = result.groupInfo.faceUrl ?: ""
                        // The owner's nickname is fetched only when owner is non-empty.
                        // loadUserInfo is called before getUserInfo registers the callback that
                        // writes groupOwnerName.
                        result.groupInfo.owner?.takeIf { it.isNotEmpty() }?.let { ownerId ->
                            otherVm.loadUserInfo(ownerId.toLong())
                            otherVm.getUserInfo { user -> groupOwnerName.value = user.nickname }
                        }
                        editGroupName.value = groupInfo.value?.groupName ?: ""
                        editIntroduction.value = groupInfo.value?.introduction ?: ""
                    }
                }
                // reset runs before setRole, so the role chosen here is this callback's last
                // write. The admin test uses whatever adminList holds when the reply arrives.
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
        // Members load alongside the info request, and only entries with the administrator role go
        // into the admin list. The failure callback does nothing, which leaves the previous list
        // in place.
        groupVm.loadGroupMembers(
            curFriend.currentRoom.otherId,
            { members: List<V2TIMGroupMemberFullInfo> ->
                groupVm.setAdminList(members.filter { it.role == GroupMemberInfo.MEMBER_ROLE_ADMINISTRATOR })
            },
            { _: Int, _: String -> },
        )
        // These run once on entry, right after the two requests above are started. This mute call
        // passes false, while the mute switch row passes true.
        groupVm.refreshMembers(true, curFriend.currentRoom.otherId)
        groupVm.inviteMember(curFriend.currentRoom.otherId, UserStore.userInfo.id.toString())
        groupVm.toggleMute(false, curFriend.currentRoom.otherId)
    }
    // The member list may arrive after the group info, so the admin role is set again once it does.
    // The list is changed in place, so its contents are the key.
    LaunchedEffect(groupState.adminList.toList()) {
        // This only ever raises a role to 2 and never lowers one. The owner is skipped, so a role
        // of 1 set by the info callback is kept.
        if (groupInfo.value?.owner != UserStore.userInfo.id.toString() &&
            groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() }
        ) {
            groupVm.setRole(2)
        }
    }
    val memberCount = remember { groupState.memberCount }
    Scaffold(
        topBar = {
            ChatGroupSettingsTopBar(onPrimary, messageListViewModel, chatVm, navHostController)
        },
    ) { padding ->
        ChatGroupSettingsContent(
            groupVm,
            navHostController,
            onSecondary,
            groupInfo,
            onAvatar,
            onUpload,
            groupAvatarUrl,
            onOptions,
            groupState.currentManager,
            onBack,
            showEditGroupName,
            groupState,
            onExit,
            showEditIntroduction,
            curFriend,
            scope,
            messageListViewModel,
            onClearHistory = { showClearDialog = true },
            onExitGroup = { showExitDialog = true },
            padding = padding,
        )
    }
    // The sheet is editable only for the owner or a listed admin, and a confirm writes the name
    // only when currentManager is not 0. The V2TIMGroupInfo object is changed in place and sent
    // whole through setGroupInfo. The MutableState is not reassigned, so that change alone does
    // not cause recomposition. The sheet closes on confirm whether or not anything was written.
    if (showEditGroupName.value) {
        ChatSettingsBottomSheet(
            editGroupName.value,
            editable = groupInfo.value?.owner == UserStore.userInfo.id.toString() ||
                groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() },
            groupInfo = groupInfo,
            onValueChange = { editGroupName.value = it },
            click = {
                if (groupState.currentManager != 0) {
                    groupInfo.value?.let { info ->
                        info.groupName = editGroupName.value
                        ImRepository.setGroupInfo(curFriend.currentRoom.otherId, info)
                    }
                }
                showEditGroupName.value = false
            },
            onDismissRequest = { showEditGroupName.value = false },
        )
    }
    // Same flow as the name sheet, applied to the introduction text.
    if (showEditIntroduction.value) {
        ChatSettingsBottomSheet(
            editIntroduction.value,
            200,
            editable = groupInfo.value?.owner == UserStore.userInfo.id.toString() ||
                groupState.adminList.any { it.userID == UserStore.userInfo.id.toString() },
            groupInfo = groupInfo,
            onValueChange = { editIntroduction.value = it },
            click = {
                if (groupState.currentManager != 0) {
                    groupInfo.value?.let { info ->
                        info.introduction = editIntroduction.value
                        ImRepository.setGroupInfo(curFriend.currentRoom.otherId, info)
                    }
                }
                showEditIntroduction.value = false
            },
            onDismissRequest = { showEditIntroduction.value = false },
        )
    }
    // Confirming clears the history for the loaded group's id and closes the dialog, while cancel
    // and dismiss only close it.
    if (showClearDialog) {
        WeDialog(
            "确定清空聊天记录？",
            confirmBackground = Color.Red,
            onConfirm = {
                ImRepository.clearGroupHistory(groupInfo.value?.groupID ?: "")
                showClearDialog = false
            },
            onCancel = { showClearDialog = false },
            onDismiss = { showClearDialog = false },
        )
    }
    // Both the title and the message depend on ownership: the owner is asked to dissolve the
    // group, and anyone else is asked to leave it.
    if (showExitDialog) {
        val owner = groupInfo.value?.owner
        val title = if (owner == UserStore.userInfo.id.toString()) "确定解散群聊？" else "确定退出群聊吗？"
        val message = (if (groupInfo.value?.owner == UserStore.userInfo.id.toString()) "解散" else "退出") +
            "群聊后会自动删除该群的聊天数据"
        // On confirm the group is quit through the message list view model, the dialog closes, and
        // navigation goes home right after the call.
        WeDialog(
            title,
            message,
            confirmBackground = Color.Red,
            onConfirm = {
                messageListViewModel.quitGroup(groupInfo.value?.groupID ?: "")
                showExitDialog = false
                navigateHome(navHostController)
            },
            onCancel = { showExitDialog = false },
            onDismiss = { showExitDialog = false },
        )
    }
    // Dismissing the popup sets showImagePicker back to false.
    UpdateBgiAvatarPop(
        showImagePicker.value,
        { showImagePicker.value = false },
        { uri: Uri ->
            // The taken photo is uploaded directly, without going through onUpload; on success the
            // URL is applied here and to the chat list, the same way as a crop result.
            uploadGroupAvatar(showImagePicker, groupInfo, chatVm, groupAvatarUrl, messageListViewModel, uri)
        },
    )
}


/**
 * Lays out the photo choice sheet: a gallery option, a camera option and a cancel line. The
 * gallery option lets BitImagePick select one image and passes it to onPicked. The camera option
 * hands every permission and launch step to onPhotoOptionClick, which shares isBusy,
 * hasCameraPermission and takePhotoUri with the caller.
 */
@Composable
fun UpdateBgiAvatarPopup(
    onDismiss: () -> Unit,
    onPicked: (Uri) -> Unit,
    permissionOps: UiEvent.PermissionsNotificationOps,
    cameraLauncher: ManagedActivityResultLauncher<Array<String>, *>,
    galleryLauncher: ManagedActivityResultLauncher<Uri, *>,
    textStyle: TextStyle,
    permissions: List<String>,
    isBusy: MutableState<Boolean>,
    hasCameraPermission: MutableState<Boolean>,
    takePhotoUri: MutableState<Uri>,
    popupScope: ColumnScope,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // 相册选择：选中后直接回调
        BitImagePick(
            maxSize = 1,
            option = MediaFilter.INSTANCE.imageOnly,
            onSelected = { photos -> onPhotoPicked(onPicked, photos) },
        ) {
            Column {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(toDesignWidthDp(100)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(stringResource(R.string.select_from_photos), style = textStyle)
                }
                HorizontalDivider(thickness = toDesignWidthDp(1), color = Color(0xFFEEEEEE))
            }
        }

        // 拍照：尝试用相机拍照，若权限未通过则给出提示
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(toDesignWidthDp(100))
                .clickableWithoutRipple {
                    // The state holders are passed as objects, so flags set inside
                    // onPhotoOptionClick are seen by whoever created them.
                    onPhotoOptionClick(permissionOps, cameraLauncher, permissions, galleryLauncher, isBusy, hasCameraPermission, takePhotoUri)
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(stringResource(R.string.photograph), style = textStyle)
        }
    }

    // The thicker 6-unit divider sets the cancel line apart from the two choices.
    HorizontalDivider(thickness = toDesignWidthDp(6), color = Color(0xFFEEEEEE))

    // 取消
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = toDesignWidthDp(42), bottom = toDesignWidthDp(63))
            .clickableWithoutRipple {
                onDismiss()
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(stringResource(R.string.cancel), style = textStyle.copy(color = Color(0xFFFF5733)))
    }
}

/**
 * Thin wrappers over MutableState that let callers set or read a flag by passing its holder, and
 * they add no checks.
 */
fun setLoading(isBusy: MutableState<Boolean>, loading: Boolean) {
    isBusy.value = loading
}

fun getLoading(isBusy: MutableState<Boolean>): Boolean = isBusy.value

fun getFlag(flag: MutableState<Boolean>): Boolean = flag.value

fun setFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * Only the first picked Uri is used, and an empty selection calls nothing.
 */
fun onPhotoPicked(listener: (Uri) -> Unit, photos: List<Uri>) {
    photos.firstOrNull()?.let { listener(it) }
}

/**
 * Starts the pin change in scope. The local room is flipped only when setRoomTop invokes the
 * callback, so the switch keeps its old state until then.
 */
fun launchToggleChatMode(scope: CoroutineScope, vm: MessageListViewModel, state: OutChatRoomState) {
    scope.launch {
        val groupName = state.currentRoom.conversation
        // Computed before the toggle runs, so this is true only when the room is not pinned yet.
        val isAllGroup = state.currentRoom.top == 0
        vm.setRoomTop(groupName, isAllGroup) { toggleChatMode(vm, state) }
    }
}

// Flips the room's pin between 0 and 1 and saves the room.
fun toggleChatMode(vm: MessageListViewModel, state: OutChatRoomState) {
    // The room object is changed in place before upsertRoom saves it, so any other holder of that
    // same object sees the new value at once.
    val getState = state.currentRoom
    // Worked values: 0 gives 1 and 1 gives 0, but a value of 2 also gives 1 and -1 gives 2.
    val newValue = abs(getState.top - 1)
    getState.top = newValue
    vm.upsertRoom(state.currentRoom)
}

/**
 * Sets busy first, then checks camera permission. Both permission branches return with isBusy
 * still true.
 */
fun onPhotoOptionClick(
    permissionOps: UiEvent.PermissionsNotificationOps,
    cameraLauncher: ManagedActivityResultLauncher<Array<String>, *>,
    permissions: List<String>,
    galleryLauncher: ManagedActivityResultLauncher<Uri, *>,
    isBusy: MutableState<Boolean>,
    hasCameraPermission: MutableState<Boolean>,
    takePhotoUri: MutableState<Uri>,
) {
    isBusy.value = true
    if (hasCameraPermission.value.not()) {
        // FirstRequestStore decides between asking and warning. Only the first tap without
        // permission shows the notice and launches the permission request, and later taps only
        // show a toast.
        if (!FirstRequestStore.hasRequestedCamera()) {
            showConversationFlag(permissionOps)
            cameraLauncher.launch(permissions.toTypedArray())
            FirstRequestStore.markCameraRequested()
        } else {
            ToastOps.show("\u76f8\u673a\u6743\u9650\u672a\u6388\u4e88\uff01")
        }
        return
    }
    // With permission, takePhotoUri is the launcher's input. The call does not wait for the
    // result, so isBusy is cleared right after it starts.
    galleryLauncher.launch(takePhotoUri.value)
    isBusy.value = false
}

/**
 * Wraps the given actions in a new AppRouteActions before navigating to the notice settings route.
 */
fun navigateToChatGroupNoticeSettings(actions: AppRouteActions) {
    AppRouteActions(actions).navigateTo(ChatGroupNoticeSettings)
}

/**
 * Top bar with the status bar height as top padding, a back button at the start that calls backFn,
 * and a bold centered title.
 */
@Composable
fun ChatSettingTopBar(title: String, backFn: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = statusBarHeight),
    ) {
        backButton(Modifier.align(Alignment.CenterStart)) { backFn() }
        Text(
            title,
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}


/**
 * Renders the scrollable body: member grid, group rows, conversation switches and the exit button.
 * It only reads the holders it gets and then sets dialog flags or calls the given lambdas, while
 * the actual edits happen in the page. currentUserRole decides whether the management row appears.
 * The owner test against groupInfo decides whether the avatar row can pick an image and which exit
 * label is shown.
 */
@Composable
fun ChatGroupSettingsContent(
    groupVm: GroupSettingViewModel,
    navActions: AppRouteActions,
    onViewMembers: () -> Unit,
    groupInfo: MutableState<V2TIMGroupInfo?>,
    onNicknameChange: () -> Unit,
    onUrisPick: (List<String>, Int) -> Unit,
    avatarUri: MutableState<String>,
    onQrCode: () -> Unit,
    currentUserRole: Int,
    onManageClick: () -> Unit,
    nameDialogState: MutableState<Boolean>,
    settingState: GroupSettingState,
    onNoticeDetail: () -> Unit,
    introState: MutableState<Boolean>,
    chatSettingsState: OutChatRoomState,
    scope: CoroutineScope,
    viewModel: MessageListViewModel,
    onClearHistory: () -> Unit,
    onExitGroup: () -> Unit,
    padding: PaddingValues
) {
    // Scrolling is applied after the insets and the Scaffold padding, so the whole column scrolls
    // inside the content area.
    Column(
        Modifier
            .navigationBarsPadding()
            .padding(padding)
            .verticalScroll(rememberScrollState())
            .background(MaterialTheme.colorScheme.background)
    ) {
        val list = groupVm.memberList.value
        // A tap on the more tile first sets the member page mode to 100 through resetAndInvoke and
        // then opens the member list.
        GroupMemberList(list, navHostController = navActions) { resetAndInvoke(groupVm, onViewMembers) }
        Column(Modifier.background(MaterialTheme.colorScheme.background)) {
            // Logs on every composition of this column, not only when the info changes.
            Logger.log(LogTag.TXChat, "群信息：" + groupInfo.value)
            val groupName = groupInfo.value?.groupName ?: ""
            GroupSettingItems("群聊名称", groupName) { nameDialogState.value = true }
            Divider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            // Falls back to the account's nickname when the group nickname is empty or blank.
            val myGroupName = settingState.selfGroupNickname.ifBlank { UserStore.userInfo.nickname }
            GroupSettingItems("我在群里的昵称", myGroupName) { onNicknameChange() }
            Divider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            //如果是群主则可以换群头像
            val isOwner = groupInfo.value?.owner == UserStore.userInfo.id.toString()
            // Only the owner gets a picker around the avatar row. The picked Uris are passed on as
            // strings with their count, and the default onUpload parses the first one back and
            // opens the crop route keyed by GROUP_AVATAR_CROP_RESULT. For anyone else, tapping the
            // row does nothing.
            if (isOwner)
                BitImagePick(1, MediaFilter.INSTANCE.imageOnly, onSelected = { uris -> onUrisPick(uris.map { it.toString() }, uris.size) }) {
                    GroupSettingItems("更改群头像", avatarUri.value, 2) { }
                }
            else {
                GroupSettingItems("更改群头像", avatarUri.value, 2) { }
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            GroupSettingItems("群二维码", "") { onQrCode() }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            Column(Modifier) {
                // The notice text below shows only when the group has a non-empty notification,
                // and it animates in and out as that changes.
                GroupSettingItems("公告", "", 5) { onNoticeDetail() }
                AnimatedVisibility(!groupInfo.value?.notification.isNullOrEmpty()) {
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
            // The introduction row shows no subtitle, and a tap only raises the flag for the
            // page's sheet.
            GroupSettingItems("群简介") { introState.value = true }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            // Only role 1 sees group management, so admins with role 2 do not get this row.
            if (currentUserRole == 1) {
                GroupSettingItems("群管理") { onManageClick() }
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
            // The switch reflects the conversation's topFlag. A click hands the scope and the
            // current conversation to setTop.
            GroupSettingItems("置顶聊天", type = 1, selectedOption = chatSettingsState.currentRoom.top) {
                launchToggleChatMode(scope, viewModel, chatSettingsState)
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            // The mute switch shows on when settingState.ops is 3. A tap asks the view model to
            // toggle mute for the loaded group id.
            val flag = settingState.ops
            GroupSettingItems("消息免打扰", type = 4, selectedOption = flag) {
                groupVm.toggleMute(true, groupInfo.value?.groupID ?: "")
            }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
            GroupSettingItems("清空聊天记录", "") { onClearHistory() }
            HorizontalDivider(
                Modifier.padding(horizontal = dimensionResource(R.dimen.common_padding)),
                1.dp,
                AppTheme.colors.divider
            )
        }
        // The button only raises the page's exit flag, and leaving or dissolving happens in the
        // page's dialog.
        Button(
            onClick = { onExitGroup() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .clip(CircleShape)
        ) {
            val owner = groupInfo.value?.owner == UserStore.userInfo.id.toString()
            Text(if (owner) "解散群聊" else "退出群聊")
        }
    }
}

fun setBooleanState2(lnChatTop: MutableState<Boolean>, b: Boolean) {
    lnChatTop.value = b        }

/**
 * Passes its arguments straight to ChatSettingsSheetContent under that function's parameter names.
 */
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
 * The member page's mode is written before the callback runs, so whatever the callback opens reads
 * 100 and not a previous value.
 */
fun resetAndInvoke(groupVm: GroupSettingViewModel, callback: () -> Unit) {
    groupVm.setSelectType(100)

    callback.invoke()
}


/**
 * Wraps the member grid in a surface-colored card at least 120 dp tall, so the area keeps its
 * height while the list is still empty.
 */
@Composable
fun GroupMemberList(
    members: List<V2TIMGroupMemberFullInfo>,
    maxItemsInEachRow: Int = 9,
    modifier: Modifier = Modifier,
    navHostController: AppRouteActions,
    moreClick: () -> Unit
) {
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
    val label = if (value?.owner == com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()) {
        "解散群聊"
    } else {
        "退出群聊"
    }
    // Text only, drawn in the error color, with no click handling of its own.
    Text(
        text = label,
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.error
    )
}
/**
 * Leaves the group, and in the completion callback refreshes the member list using the group id
 * read again at that moment.
 */
fun onExitGroupConfirmed(groupInfo: MutableState<V2TIMGroupInfo?>, viewModel: GroupSettingViewModel) {
    ImRepository.exitGroup(groupInfo.value?.groupID ?: "") {
        viewModel.refreshMembers(true, groupInfo.value?.groupID ?: "")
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
        // Items wrap to a new line once maxItemsInEachRow is reached, and items in a line are
        // spaced 12 dp apart.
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
    // At most nine members are drawn and the more tile always follows. With the default of nine
    // per row, nine members fill one row and push the tile to a second. Four members plus the tile
    // fit in one row of five.
    for (info in members.take(9)) {
        Box {
            GroupMemberItem(info, navHostController)
        }
    }
    GroupMoreMembers { moreClick() }
}
/**
 * Shortcuts that only set their flag to true through setLoading and setFlag.
 */
fun showLoading(loading: MutableState<Boolean>) {
    setLoading(loading, true)
}
fun expandMenu(menuExpanded: MutableState<Boolean>) {
    setFlag(menuExpanded, true)
}
@Composable
fun GroupMoreMembers(tapFn: () -> Unit) {
    // A circular 62 dp gray tile with a more icon and a label below it, and only the tile takes
    // the tap.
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
    memberState: State<GroupSettingState>,
    chatState: State<OutChatRoomState>,
    editing: MutableState<Boolean>
) {
    // No request is sent when the name is unchanged. The owner skips the admin lookup, and anyone
    // else who is not in memberState's admin list gets a toast and nothing is sent.
    if (groupInfo.value?.groupName != groupName.value) {
        // Only the owner or a listed admin may rename the group
        if (groupInfo.value?.owner != com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()) {
            val allowed = memberState.value.adminList.any {
                it.userID == com.zalnelix.repository.store.UserStore.getUserInfo().id.toString()
            }
            if (!allowed) {
                ToastOps.show(ToastMessage("您没有权限修改群昵称", 2000L))
                return
            }
        }
        // On success the editing flag is cleared through onGroupNameSaved. On failure it stays set
        // and only a toast is shown.
        ImRepository.setGroupName(
            chatState.value.currentRoom.otherId,
            groupName.value,
            { onGroupNameSaved(editing) },
            { onGroupNameSaveFailed() }
        )
    }
}
