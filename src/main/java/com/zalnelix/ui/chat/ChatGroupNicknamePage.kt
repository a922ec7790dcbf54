/*
 * Edits the signed-in user's name card in the group open in the chat list. The group id comes from
 * MessageListViewModel's current room. GroupSettingViewModel is used three ways: inviteMember is
 * started for the group and this user, selfGroupNicknameLoaded seeds the local field, and
 * updateNickname sends the trimmed result. Its selfGroupNicknameSubmitting flag turns the save
 * button off.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.show
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel

/**
 * "My nickname in this group": loads the current name card of the signed-in user in the chat
 * list's current group, and saves the edited one; an empty name is refused.
 */
@Composable
fun ChatGroupNicknamePage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit = { navHostController.navigateBack() },
) {
    // Collected as state, so a change of current room recomposes the page with a new groupId.
    val roomState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
    val groupVm = viewModelProvider[GroupSettingViewModel::class]
    val groupState by groupVm.groupSettingState.collectAsState()
    val groupId = roomState.currentRoom.otherId
    val myId = UserStore.getUserId().toString()
    // Plain remember, so the field starts empty again each time the page enters composition, until
    // the load seeds it.
    val nickname = remember { mutableStateOf("") }
    // Keyed on groupId, so the call runs again when the current room changes.
    LaunchedEffect(groupId) { groupVm.inviteMember(groupId, myId) }
    // The loaded name card fills the field once, without overwriting what the user has typed.
    LaunchedEffect(groupState.selfGroupNicknameLoaded) {
        if (groupState.selfGroupNicknameLoaded && nickname.value.isEmpty()) nickname.value = groupState.selfGroupNickname
    }
    Scaffold(topBar = { ChatSettingTopBar("我在群里的昵称") { onBack() } }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            // enabled = true makes the field editable, and maxLength = 16 cuts longer typed or
            // pasted text to 16 characters.
            ContentTextField(nickname.value, { nickname.value = it }, Modifier.fillMaxWidth(), "请输入群昵称", true, maxLength = 16)
            Button(
                onClick = {
                    if (nickname.value.isBlank()) {
                        // isBlank also catches whitespace-only input, so "   " shows this toast
                        // and sends nothing.
                        ToastOps.show("群昵称不能为空")
                    } else {
                        // The name is trimmed, so " Amy " is sent as "Amy". onBack is passed as
                        // the update's callback, and the trailing lambda shows the failure toast.
                        groupVm.updateNickname(groupId, myId, nickname.value.trim(), onBack) { ToastOps.show("修改群昵称失败") }
                    }
                },
                enabled = !groupState.selfGroupNicknameSubmitting,
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
            ) { Text("保存") }
        }
    }
}
