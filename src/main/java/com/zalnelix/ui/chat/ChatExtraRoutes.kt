package com.zalnelix.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.dto.resp.MailBoxItemDto
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.MailViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions

/** The AI chat route: [AiChat], going back through [onGoBack] when given. */
@Composable
fun aiChat(actions: AppRouteActions, onGoBack: (() -> Unit)? = null) = AiChat(actions, onGoBack)

/** My business card route: [BusinessCardPage], going back through [onBack] when given. */
@Composable
fun businessCardPage(navActions: AppRouteActions, onBack: (() -> Unit)? = null) =
    if (onBack != null) BusinessCardPage(navActions, onBack) else BusinessCardPage(navActions)

/** The video call route: [VideoCallPage]. */
@Composable
fun videoCallPage(actions: AppRouteActions, owner: ViewModelStoreOwner) = VideoCallPage(actions, ViewModelProvider(owner))

/** The mailbox routes: [MailBoxPage] on [box] (1 inbox, 3 public letters); a letter opens [MailDetailPage], whose reply writes back in [MailComposePage]. */
@Composable
fun mailBoxPage(navActions: AppRouteActions, viewModelProvider: ViewModelProvider, box: Int) {
    val vm = viewModelProvider[MailViewModel::class.java]
    var open by remember { mutableStateOf<MailBoxItemDto?>(null) }
    var replying by remember { mutableStateOf(false) }
    LaunchedEffect(box) { vm.switchBox(box) }
    val mail = open
    if (mail == null) {
        MailBoxPage(vm, { navActions.navigateBack() }, { open = it })
        return
    }
    val peerId = if (mail.senderId == UserStore.userId) mail.receiverId else mail.senderId
    val peer = vm.state.value.users[peerId]
    if (replying) {
        MailComposePage(vm, peerId, peer?.nickname ?: mail.nickname, mail.title, { replying = false }, { replying = false; open = null })
    } else {
        MailDetailPage(mail, peer, { open = null }, { navActions.navigateToRoute(InChatRoom(peerId.toString(), nickname = peer?.nickname ?: mail.nickname, profile = peer?.profile ?: "")) }, { replying = true })
    }
}
