/*
 * Shows the chat tab as one lazy list: a row of links, then one ConversationRow per conversation
 * from the view model's state, newest first. The page decides where a tap goes from the room's
 * roomType. Each row keeps its own long-press menu state. The menu sends pin, mute and delete
 * straight to the shared MessageListViewModel.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import com.zalnelix.R
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.tencent.imsdk.v2.V2TIMConversation
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.router.InMoneyChat
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.MessageListViewModel

/**
 * The chat tab: the conversation list of [MessageListViewModel], each row with its name, last
 * message, time and unread count. A tap opens the room and marks it read; a long press offers pin,
 * mute and delete. The local entries (notices, group applications, mailboxes) open their own routes.
 */
@Composable
fun OutChatRoomPage(
    animatedVisibilityScope: SharedTransitionScope,
    sharedTransitionScope: AnimatedContentScope,
    navActions: AppRouteActions,
    storeVm: ViewModelProvider,
    onOpenRoom: (InChatRoom) -> Unit,
    onListAction: () -> Unit,
    onOpenMoneyChat: (InMoneyChat) -> Unit,
    onDetail: () -> Unit,
    onTab: (Int) -> Unit,
    onAlerts: () -> Unit,
    onAccount: () -> Unit,
    onRouteA: () -> Unit,
    onRouteB: () -> Unit,
    onRouteC: () -> Unit,
    onContact: () -> Unit,
    onMailBox: () -> Unit,
    onPublicMailBox: () -> Unit,
) {
    // ViewModelProvider.get answers the instance already held by the provider's store, or creates
    // one, so this page shares its view model with any screen using the same provider.
    val vm = storeVm[MessageListViewModel::class.java]
    // collectAsState recomposes the page on each new state the view model emits.
    val state by vm.state.collectAsState()
    // The list is changed in place and sorted oldest and unpinned first; reading flag recomposes the
    // page on every emission, and the page shows it reversed: local entries, pinned, then newest.
    val rooms = remember(state.flag) { state.conversationList.reversed() }
    // The joined groups are loaded each time the tab shows; their number goes to the groups entry.
    LaunchedEffect(Unit) { ImRepository.getJoinedGroupList { vm.setGroupList(true, it) } }
    // The list holds one fixed "links" item followed by one item per room.
    LazyColumn(Modifier.fillMaxSize()) {
        // the chat tab's links: contacts, the AI assistant and my business card
        item(key = "links") {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Contacts are opened through the caller's callback, while the next two links
                // navigate through navActions directly.
                Text(stringResource(R.string.friends_list), Modifier.clickable(onClick = onContact))
                Text(stringResource(R.string.mine_setting_ai_reg), Modifier.clickable { navActions.navigateToAIChat() })
                Text("我的二维码", Modifier.clickable { navActions.navigateToBusinessCard() })
            }
        }
        // Rows are keyed by conversation, so per-row state such as the open menu follows the
        // conversation when the order changes; LazyColumn throws if two rooms share the same
        // conversation value.
        items(rooms, key = { it.conversation }) { room ->
            ConversationRow(room, vm) {
                // Types 2, 4, 5, 6 and 7 each open their own route; every other value, such as 0,
                // opens as a chat room.
                when (room.roomType) {
                    2 -> onAlerts()
                    4 -> onDetail()
                    5 -> onListAction()
                    6 -> onMailBox()
                    7 -> onPublicMailBox()
                    else -> {
                        // selectRoom runs before onOpenRoom, so the view model already holds the
                        // chosen room when navigation starts.
                        vm.selectRoom(room)
                        onOpenRoom(InChatRoom(room.otherId, room.conversation, room.nickname, room.profile, room.chatType))
                    }
                }
            }
        }
    }
}

/**
 * combinedClickable, used for the long press, needs this opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ConversationRow(room: ConversationPo, vm: MessageListViewModel, onOpen: () -> Unit) {
    // Each row has its own flag, so opening one row's menu leaves the others closed.
    var menu by remember { mutableStateOf(false) }
    // The Box wraps the row so that the DropdownMenu opens anchored to this row.
    Box {
        Row(
            Modifier.fillMaxWidth()
                .combinedClickable(onClick = onOpen, onLongClick = { menu = room.roomType == 0 })
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // Only group chats show an avatar; one-to-one rows start straight with the text.
            if (room.chatType == V2TIMConversation.V2TIM_GROUP) AsyncImage(model = room.profile, contentDescription = "", modifier = Modifier.padding(end = 12.dp).size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop)
            Column(Modifier.weight(1f)) {
                // A blank alias, such as "" or "  ", falls back to the nickname.
                Text(room.alias.ifBlank { room.nickname })
                // An unsent draft takes the place of the last message.
                Text(room.draft.ifBlank { room.content }, maxLines = 1)
            }
            Column {
                // The time shows only for real conversations that have a positive updateTime, so
                // local entries never show one.
                if (room.roomType == 0 && room.updateTime > 0) Text(DisplayFormatter.formatRelativeTime(room.updateTime))
                // A count of 0 shows no badge.
                if (room.unreads > 0) Text(room.unreads.toString())
            }
        }
        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
            // Only top == 1 counts as pinned; any other value shows "置顶".
            val pinned = room.top == 1
            // Every menu item closes the menu first and then acts.
            DropdownMenuItem(text = { Text(if (pinned) "取消置顶" else "置顶") }, onClick = {
                menu = false
                vm.setRoomTop(room.conversation, !pinned) { vm.setPinned(room.conversation, !pinned) }
            })
            DropdownMenuItem(text = { Text(if (room.isMute) "取消免打扰" else "免打扰") }, onClick = {
                menu = false
                room.isMute = !room.isMute
                if (room.chatType == V2TIMConversation.V2TIM_GROUP) ImRepository.getGroupInfo(room.otherId) {}
                else vm.addFriend(room.otherId, room.isMute) { room.isMute = !room.isMute }
            })
            // Both view-model calls get only the conversation ID, the same value that keys the
            // row.
            DropdownMenuItem(text = { Text("删除") }, onClick = {
                menu = false
                vm.deleteConversation(room.conversation)
                vm.removeConversation(room.conversation)
            })
        }
    }
}
