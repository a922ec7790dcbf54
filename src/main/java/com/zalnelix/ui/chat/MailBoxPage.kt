package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.MailViewModel

/** The mailbox: inbox (1), outbox (2) and the public letters (3); "去 写 信" opens the editor in place. */
@Composable
fun MailBoxPage(
    vm: MailViewModel,
    onBack: () -> Unit,
    onMailClick: (MailBoxItemDto) -> Unit,
    onGroupClick: (Long, String, String) -> Unit = { _, _, _ -> },
) {
    val state by vm.state.collectAsState()
    var composing by remember { mutableStateOf(false) }
    val now = remember { mutableStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { vm.loadIfEmpty() }
    if (composing) {
        MailComposePage(vm, 0L, "", "", { composing = false }, { composing = false })
        return
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = "飞鸽信箱", onBack = onBack)
        Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            listOf(1 to "收信箱", 2 to "发信箱", 3 to "飞鸽来信").forEach { (box, label) ->
                Text(
                    text = label,
                    modifier = Modifier.clickable { vm.switchBox(box) }.padding(vertical = 10.dp),
                    fontWeight = if (state.selectedBox == box) FontWeight.Bold else FontWeight.Normal,
                    color = if (state.selectedBox == box) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                )
            }
            Box(Modifier.weight(1f))
            Box(
                Modifier.background(Color(0xFF664742), RoundedCornerShape(14.dp)).clickable { composing = true }
                    .padding(vertical = 6.dp),
            ) { MailBoxPageComposables.writeLetterLambda() }
        }
        state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(12.dp)) }
        val list = when (state.selectedBox) {
            1 -> state.inbox
            2 -> state.sent
            else -> state.publicMails
        }
        val loading = when (state.selectedBox) {
            1 -> state.inboxLoading || state.inboxLoadingMore
            2 -> state.sentLoading || state.sentLoadingMore
            else -> state.publicLoading || state.publicLoadingMore
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            @Suppress("UNCHECKED_CAST")
            val content = if (state.selectedBox == 2) {
                MailListItemContentInbox(list, false, state.users, onMailClick, now)
            } else {
                MailListItemContent(list, state.users, onMailClick, now)
            } as @Composable LazyItemScope.(Int) -> Unit
            items(list.size, key = { list[it].id }, itemContent = content)
            if (loading) item(key = "loading", content = MailBoxPageComposables.loadingItemLambda)
        }
    }
}

/** Reads the clock that the mail rows measure their age against. */
fun readPickerBackground(nowMillis: MutableState<Long>): Long = nowMillis.value

/** An svg icon of the mailbox, with an optional label after it. */
@Composable
fun mailTabItem(icon: String, text: String?, modifier: Modifier = Modifier) {
    ImageHelper.showSvgIcon(icon = icon, desc = text ?: "", modifier = modifier)
    if (text != null) Text(text, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface)
}

/** A row of the inbox: the sender, the title and the time. */
fun MailListItemHeader(mail: MailBoxItemDto, sender: UserItem?, now: Long, onClick: () -> Unit, composer: Composer, changed: Int) =
    MailListItemRow(mail, sender, true, now, onClick, composer, changed)

/** A mail row; [isInbox] rows name the sender, the others the receiver. */
fun MailListItemRow(mail: MailBoxItemDto, user: UserItem?, isInbox: Boolean, now: Long, onClick: () -> Unit, composer: Composer, changed: Int) {
    val row: @Composable () -> Unit = { MailRow(mail, user, isInbox, now, onClick) }
    @Suppress("UNCHECKED_CAST")
    (row as (Composer, Int) -> Unit)(composer, changed)
}

@Composable
private fun MailRow(mail: MailBoxItemDto, user: UserItem?, isInbox: Boolean, now: Long, onClick: () -> Unit) {
    val name = user?.nickname?.takeIf { it.isNotBlank() }
        ?: if (isInbox) mail.nickname else mail.receiverNickname
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = (if (isInbox) "来自 " else "寄给 ") + name,
                fontWeight = if (isInbox && !mail.isRead) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier.weight(1f),
            )
            Text(DisplayFormatter.formatRelativeTime(mail.createTime), fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
        }
        Text(mail.title, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 14.sp)
    }
    HorizontalDivider()
}

/** One letter: the other party, the title and the text; reply and chat with the other party. */
@Composable
fun MailDetailPage(
    mail: MailBoxItemDto,
    peerUser: UserItem?,
    onBack: () -> Unit,
    onOpenChat: () -> Unit,
    onReply: () -> Unit,
) {
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = mail.title, onBack = onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp)) {
            val from = if (mail.senderId == UserStore.userId) "我" else peerUser?.nickname ?: mail.nickname
            Text("$from · ${DisplayFormatter.formatRelativeTime(mail.createTime)}", fontSize = 12.sp, color = MaterialTheme.colorScheme.outline)
            Text(mail.content, modifier = Modifier.padding(top = 12.dp), fontSize = 16.sp)
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(onClick = onOpenChat) { Text("私聊") }
            if (mail.senderId != UserStore.userId) {
                Box(Modifier.background(Color(0xFF664742), RoundedCornerShape(16.dp)).clickable(onClick = onReply)) {
                    MailBoxPageComposables.replyNowButtonLambda()
                }
            }
        }
    }
}

/** Writes a letter; without a receiver the friend list (from the backend) offers one. */
@Composable
fun MailComposePage(
    viewModel: MailViewModel,
    receiverId: Long,
    receiverName: String,
    title: String,
    onBack: () -> Unit,
    onSent: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    var toId by remember { mutableLongStateOf(receiverId) }
    var toName by remember { mutableStateOf(receiverName) }
    var subject by remember { mutableStateOf(title) }
    var body by remember { mutableStateOf("") }
    var public by remember { mutableStateOf(false) }
    LaunchedEffect(receiverId) { if (receiverId <= 0L) viewModel.loadFriends() }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        commonTopBar(title = "写信", onBack = onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MailBoxPageComposables.atSymbolLambda()
                Text(if (public) "公开信" else toName.ifBlank { "选择收信人" }, modifier = Modifier.padding(start = 6.dp))
            }
            if (receiverId <= 0L && !public) {
                state.friends.forEach { f ->
                    Text(
                        f.nickname,
                        modifier = Modifier.fillMaxWidth().clickable { toId = f.id; toName = f.nickname }.padding(vertical = 6.dp),
                        fontWeight = if (f.id == toId) FontWeight.Bold else FontWeight.Normal,
                    )
                }
            }
            TextButton(onClick = { public = !public }) { Text(if (public) "改为私信" else "公开到飞鸽来信") }
            OutlinedTextField(subject, { subject = it }, Modifier.fillMaxWidth(), label = { Text("标题") }, singleLine = true)
            OutlinedTextField(body, { body = it }, Modifier.fillMaxWidth(), label = { Text("正文") }, minLines = 5)
            state.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
        Button(
            onClick = { viewModel.sendMail(toId, toName, subject, body, if (public) 2 else 1, 0L, onSent) },
            enabled = !state.isSending && subject.isNotBlank() && body.isNotBlank() && (public || toId > 0L),
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        ) { Text("寄出") }
    }
}
