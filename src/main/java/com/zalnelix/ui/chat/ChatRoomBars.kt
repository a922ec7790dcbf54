/*
 * Draws the chat room's chrome: a top bar, an input bar, and an overlay shown while recording.
 * Each part reports through callbacks. The input bar keeps its own UI state: voice or text mode,
 * the open panel, the member picker, the inserted mentions and the field value. The text itself
 * belongs to the caller and comes in as text. Every edit, mention or emoji leaves through
 * onTextChange, and the field is re-synced from text on the next composition, so something shows
 * only once the caller feeds the new value back.
 */
package com.zalnelix.ui.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.getMessagePreview
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.StickerItem
import com.zalnelix.ui.component.StickerTable
import com.zalnelix.ui.component.avatarWithFollow
import app.util.clickableWithoutRipple

/** The room's top bar: back, the avatar and name of the other side, and the settings entry. */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun ChatTopBar(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    avatar: String,
    targetId: String,
    name: String,
    isGroup: Boolean,
    showMore: Boolean,
    onBack: () -> Unit,
    onAvatarClick: () -> Unit,
    onMore: () -> Unit,
) {
    // A fixed 48dp row. The name takes the remaining width through weight(1f), so the back and
    // settings icons keep their size.
    Row(
        modifier = Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        SvgIcon("svg/back_blur.svg", "返回", Modifier.size(24.dp).clickableWithoutRipple { onBack() })
        // An avatar only appears in one-to-one chats with a non-empty avatar URL. Groups show the
        // name alone.
        if (!isGroup && avatar.isNotEmpty()) {
            avatarWithFollow(avatar, Modifier.padding(start = 8.dp), 32, onClick = onAvatarClick)
        }
        // An empty name falls back to targetId. Tapping the name also calls onAvatarClick, so a
        // group, which has no avatar, can still be opened from here.
        Text(
            name.ifEmpty { targetId },
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp).clickableWithoutRipple { onAvatarClick() },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium
        )
        // The settings entry is hidden unless the caller passes showMore.
        if (showMore) {
            SvgIcon("svg/more.svg", "设置", Modifier.size(24.dp).clickableWithoutRipple { onMore() })
        }
    }
}

/**
 * The input bar: the quoted message, the text field with send, the voice button, the emoji and
 * sticker table, and the album, camera and location entries. In a group, "@" picks a member and
 * a mention request (long press on an avatar) inserts one; the ids of the members still named in
 * the text go with the send.
 */
@Composable
fun ChatInputBar(
    text: String,
    focusManager: FocusManager,
    replyMessage: ChatMessageItem?,
    onTextChange: (String) -> Unit,
    onClearReply: () -> Unit,
    isRecording: Boolean,
    onCamera: () -> Unit,
    onRecordMove: (PointerInputChange) -> Unit,
    startRecording: () -> Unit,
    stopRecording: (Offset) -> Unit,
    onMore: () -> Unit,
    members: List<V2TIMGroupMemberFullInfo>,
    isGroup: Boolean,
    mentionRequest: ChatMentionRequest?,
    sendText: (String, List<String>) -> Unit,
    sendImage: (Uri) -> Unit,
    sendVideo: (Uri) -> Unit,
    sendSticker: (StickerItem) -> Unit,
    onPanelChange: () -> Unit,
    onLocationClick: () -> Unit,
) {
    // When true, the hold-to-talk box replaces the text field, and the send button is never shown.
    val voiceMode = remember { mutableStateOf(false) }
    val panel = remember { mutableStateOf(0) } // 0 none, 1 stickers, 2 more
    // True while the group member list is shown above the input row.
    val picking = remember { mutableStateOf(false) }
    // Pairs of (display name, userID) for each mention inserted since the last send. It may hold
    // duplicates.
    val mentioned = remember { mutableStateListOf<Pair<String, String>>() }
    // Starts from text with the cursor at its end. It is re-synced from text further down whenever
    // the two differ.
    val field = remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    val context = LocalContext.current
    // The MIME type decides the route, with the URI string as the fallback when no type is known.
    // Anything containing "video" goes to sendVideo, everything else to sendImage. A cancelled
    // pick (null) sends nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            if ((context.contentResolver.getType(uri) ?: uri.toString()).contains("video")) sendVideo(uri) else sendImage(uri)
        }
    }

    // The name is the first non-empty of nameCard, nickName and userID. typedAt means the user
    // already typed the "@", so it is not added again. Example: text "hi @" with a member whose
    // nickName is "Bo" gives "hi @Bo ". A mention request on text "hi" gives "hi@Bo ".
    fun mention(member: V2TIMGroupMemberFullInfo, typedAt: Boolean) {
        val name = (member.nameCard ?: "").ifEmpty { member.nickName ?: "" }.ifEmpty { member.userID }
        mentioned.add(name to member.userID)
        onTextChange(text + (if (typedAt) "" else "@") + name + " ")
    }

    // Keyed on the request object, so recomposing with the same request does not insert the name
    // twice, while a new request does. Requests are ignored outside groups.
    LaunchedEffect(mentionRequest) {
        if (isGroup && mentionRequest != null) mention(mentionRequest.member, false)
    }

    // Stacked top to bottom: reply preview, member picker, input row, then the open panel, if any.
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)) {
        // The quoted message shows as "name: preview" on one ellipsized line. The × only calls
        // onClearReply, so the caller decides when it goes away.
        if (replyMessage != null) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    replyMessage.name + ": " + replyMessage.getMessagePreview(),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
                Text("×", modifier = Modifier.padding(start = 8.dp).clickableWithoutRipple { onClearReply() })
            }
        }
        // Every member gets a row, labelled with the same name fallback that mention uses.
        if (picking.value && isGroup) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                for (member in members) {
                    Text(
                        (member.nameCard ?: "").ifEmpty { member.nickName ?: "" }.ifEmpty { member.userID },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clickableWithoutRipple {
                            // The list is closed before the name is added. typedAt = true appends
                            // the name right after the "@" the user typed.
                            picking.value = false
                            mention(member, true)
                        }
                    )
                }
            }
        }
        // Left to right: voice toggle, input, emoji, then either send or more.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Switching modes also clears focus, so leaving text mode drops the keyboard.
            SvgIcon(
                if (voiceMode.value) "svg/ic_keyboard.svg" else "svg/ic_audio.svg",
                "语音",
                Modifier.size(26.dp).clickableWithoutRipple { voiceMode.value = !voiceMode.value; focusManager.clearFocus() }
            )
            if (voiceMode.value) {
                // One gesture is one recording. startRecording runs on the first touch, every
                // later pointer change goes to onRecordMove, and stopRecording gets the last
                // position seen, so the caller can judge cancel from where the finger lifted.
                Box(
                    modifier = Modifier.weight(1f).height(40.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
                        .pointerInput(Unit) {
                            awaitEachGesture {
                                val down = awaitFirstDown()
                                startRecording()
                                var last = down.position
                                while (true) {
                                    // The loop also ends if an event carries no changes.
                                    // stopRecording still runs then, with the last known position.
                                    val change = awaitPointerEvent().changes.firstOrNull() ?: break
                                    onRecordMove(change)
                                    last = change.position
                                    // The pressed check comes after reporting, so the release
                                    // event itself reaches onRecordMove and sets last.
                                    if (!change.pressed) break
                                }
                                stopRecording(last)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label follows the caller's isRecording, not this gesture.
                    Text(if (isRecording) "松开 发送" else "按住 说话")
                }
            } else {
                // Text put in from outside (a picked member, an emoji, a draft) leaves the cursor at its end.
                if (field.value.text != text) field.value = TextFieldValue(text, TextRange(text.length))
                // A change counts as typing "@" only if exactly one character was added and the
                // text now ends in "@". "hi" to "hi@" opens the picker, while pasting "@@" or
                // typing any other character closes it. Mentions whose "@name" no longer appears
                // in the text are dropped.
                BasicTextField(
                    value = field.value,
                    onValueChange = { value ->
                        val it = value.text
                        field.value = value
                        // Typing "@" in a group opens the member list.
                        picking.value = isGroup && it.length == text.length + 1 && it.endsWith("@")
                        mentioned.removeAll { m -> !it.contains("@" + m.first) }
                        onTextChange(it)
                    },
                    modifier = Modifier.weight(1f)
                        .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
                        .padding(horizontal = 10.dp, vertical = 10.dp),
                    maxLines = 4
                )
            }
            // Tapping again closes the sticker panel, and tapping here while the more panel is
            // open swaps to stickers. onPanelChange fires on every tap.
            SvgIcon("svg/emoji.svg", "表情", Modifier.size(26.dp).clickableWithoutRipple {
                panel.value = if (panel.value == 1) 0 else 1
                onPanelChange()
            })
            // Send replaces the more button only while there is non-blank text in text mode.
            if (text.isNotBlank() && !voiceMode.value) {
                Text("发送", modifier = Modifier.clickableWithoutRipple {
                    // Only mentions still in the text are sent, with their ids deduplicated. With
                    // mentioned [("Bo","7"), ("Bo","7"), ("Al","9")] and text "@Bo hi", the ids
                    // are ["7"]. The mentions are cleared after sending, but the text is left to
                    // the caller.
                    sendText(text, mentioned.filter { text.contains("@" + it.first) }.map { it.second }.distinct())
                    mentioned.clear()
                })
            } else {
                // Toggles the more panel the same way as the emoji button toggles stickers. onMore
                // fires on every tap.
                SvgIcon("svg/add.svg", "更多", Modifier.size(26.dp).clickableWithoutRipple {
                    panel.value = if (panel.value == 2) 0 else 2
                    onMore()
                })
            }
        }
        if (panel.value == 1) {
            // The table fills the box it is given (its tab row takes a modifier passed to it, height and all).
            Box(Modifier.fillMaxWidth().height(240.dp)) {
                // An emoji sticker appends its code to the text, and a null code appends nothing.
                // Any other sticker is sent at once through sendSticker.
                StickerTable(true, true, { sticker ->
                    if (sticker.isEmoji) onTextChange(text + (sticker.code ?: "")) else sendSticker(sticker)
                })
            }
        }
        if (panel.value == 2) {
            Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                Text("相册", modifier = Modifier.clickableWithoutRipple {
                    // The system picker offers both images and videos, and the result callback
                    // sorts them.
                    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
                })
                // Camera and location open nothing here; they only call back to the caller.
                Text("拍摄", modifier = Modifier.clickableWithoutRipple { onCamera() })
                Text("位置", modifier = Modifier.clickableWithoutRipple { onLocationClick() })
            }
        }
    }
}

/** Shown while a voice message is recorded: the seconds left and whether releasing cancels. */
@Composable
fun RecordingIndicator(
    animStart: MutableState<Pair<Int, Int>>,
    animEnd: MutableState<Pair<Int, Int>>,
    countdown: MutableIntState,
    cancel: Boolean,
    modifier: Modifier = Modifier,
) {
    // The 120dp bottom padding comes before the background, so it lifts the dark box above the
    // bottom of the space it is given.
    Column(
        modifier = modifier.padding(bottom = 120.dp)
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), RoundedCornerShape(12.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reads the caller's MutableIntState, so each change to the countdown redraws the number.
        Text(countdown.intValue.toString() + "s", color = MaterialTheme.colorScheme.surface)
        // The hint switches when the caller reports that the finger is in the cancel position.
        Text(if (cancel) "松开手指，取消发送" else "上滑取消", color = MaterialTheme.colorScheme.surface)
    }
}
