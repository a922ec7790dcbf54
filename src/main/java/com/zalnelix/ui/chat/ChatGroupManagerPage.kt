/*
 * Shows the group management screen for the current chat room. On first composition it fetches the
 * group profile through ImRepository into local state and asks OthersViewModel for the owner's
 * nickname. It also triggers a member load on GroupSettingViewModel, whose currentManager value
 * decides whether the ownership-transfer row appears. The navigation lambdas default to helpers
 * that wrap the given AppRouteActions. The back action stops AudioPlayer before it navigates.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.AudioPlayer
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import app.state.OutChatRoomState

@Composable
fun ChatGroupManagerPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBackClick: () -> Unit = { navigateBack(navHostController) },
    onMemberManage: () -> Unit = { navigateToMemberManage(navHostController) },
    onAdminManage: () -> Unit = { navigateToAdminManage(navHostController) },
) {
  // chatState is only read inside LaunchedEffect(Unit), so the fetch uses the room id from the
  // first composition. A later change of room does not refetch.
  val chatState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
  val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
  val otherVm = viewModel<OthersViewModel>()
  // 群主昵称
  val groupOwnerName = remember { mutableStateOf("") }

  val groupVm = viewModelProvider[GroupSettingViewModel::class]
  val groupSettingState by groupVm.groupSettingState.collectAsState()
  val showJoinType = remember { mutableStateOf(false) }
  // 随状态更新读取
  val ownerCount = groupSettingState.currentManager

  // 调IM拿群信息
  LaunchedEffect(Unit) {
    // The callback gets a success flag and a list of results. Each non-null entry overwrites
    // groupInfo, so when several come back the last one wins.
    ImRepository.getGroupProfile(chatState.currentRoom.otherId) { success, V2TIMGroupInfoResult ->
      if (success) {
        V2TIMGroupInfoResult.forEach { V2TIMGroupInfoResult ->
          if (V2TIMGroupInfoResult != null) {
            groupInfo.value = V2TIMGroupInfoResult.groupInfo
            val owner = V2TIMGroupInfoResult.groupInfo.owner
            if (!owner.isNullOrEmpty()) {
              // owner is a string id, so toLong throws NumberFormatException if it is not numeric.
              val ownerId = owner.toLong()
              otherVm.loadUserInfo(ownerId)
              otherVm.getUserInfo { info ->
                groupOwnerName.value = info.nickname
              }
            }
          }
        }
      }
    }
    // Both callbacks ignore their arguments. Any visible effect of this load comes through
    // groupSettingState, which is read above as ownerCount.
    groupVm.loadGroupMembers(chatState.currentRoom.otherId, { _ -> }, { _, _ -> })
  }
  Scaffold(topBar = { GroupManageTopBar(onBackClick = onBackClick) }) { paddingValues ->
    GroupManageContent(
        paddingValues = paddingValues,
        onMemberManage = onMemberManage,
        onAdminManage = onAdminManage,
        groupInfo = groupInfo,
        showJoinType = showJoinType,
        ownerCount = ownerCount,
        chatState = chatState,
        groupVm = groupVm,
    )
  }
}

/**
 * Inline helper that stops any audio playback before running the action. GroupManageTopBar uses it
 * for the back press.
 */
private inline fun dismissAndRun(action: () -> Unit) {
  AudioPlayer.stop()
  action()
}

private fun navigateBack(navHostController: AppRouteActions) {
  // Each navigation helper builds a new AppRouteActions from the one passed in and calls it.
  AppRouteActions(navHostController).navigateBackToRoot()
}

private fun navigateToMemberManage(navHostController: AppRouteActions) {
  AppRouteActions(navHostController).navigateTo(NavigationItem.GroupUserSetting)
}

private fun navigateToAdminManage(navHostController: AppRouteActions) {
  AppRouteActions(navHostController).navigateTo(NavigationItem.GroupManager)
}

/** 顶部导航栏 */
@Composable
private fun GroupManageTopBar(
    onBackClick: () -> Unit,
) {
  ChatSettingTopBar("群管理") { dismissAndRun(onBackClick) }
}

/** 群设置内容区域 */
@Composable
private fun GroupManageContent(
    paddingValues: PaddingValues,
    onMemberManage: () -> Unit,
    onAdminManage: () -> Unit,
    groupInfo: MutableState<V2TIMGroupInfo?>,
    showJoinType: MutableState<Boolean>,
    ownerCount: Int,
    chatState: OutChatRoomState,
    groupVm: GroupSettingViewModel,
) {
  Column(modifier = Modifier.padding(paddingValues)) {
    val info = groupInfo.value
    // groupAddOpt 0, 1 and 2 map to forbidden, admin review and open joining. A null info (profile
    // not loaded yet) or any other value gives empty text.
    val joinText = when (info?.groupAddOpt) {
      0 -> "禁止任何人加入"
      1 -> "管理员审核加入"
      2 -> "允许任何人加入"
      else -> ""
    }

    // Clicking only sets showJoinType, which makes the OptPopup below enter composition.
    GroupSettingItems("加群方式", joinText, 3) {
      showJoinType.value = true
    }
    Divider(modifier = Modifier.padding(horizontal = 16.dp), color = colorResource(R.color.gray_f9), thickness = 1.dp)
    // The transfer row and its divider are shown only when currentManager is exactly 1, for
    // example not for 0 or 2.
    if (ownerCount == 1) {
      GroupSettingItems("群主管理权转让", "", 0) { transferOwnerThen(groupVm, onMemberManage) }
      Divider(
          modifier = Modifier.padding(horizontal = 16.dp),
          color = colorResource(R.color.gray_f9),
          thickness = 1.dp)
    }
    GroupSettingItems("群管理员", "", 0) { onAdminManage() }
  }

  // 加群方式弹窗
  if (showJoinType.value) {
    // The popup gets an empty group id while groupInfo is still null, and it receives the state
    // holder itself rather than its value. Its dismiss lambda resets showJoinType, which removes
    // the popup.
    OptPopup(
        groupInfo.value?.groupID ?: "",
        { showJoinType.value = false },
        groupInfo,
    )
  }
}

/**
 * Sets the view model's select type to 300, then runs the callback. From the content area that
 * callback is onMemberManage.
 */
private fun transferOwnerThen(groupVm: GroupSettingViewModel, then: () -> Unit) {
  groupVm.setSelectType(300)
  then()
}
