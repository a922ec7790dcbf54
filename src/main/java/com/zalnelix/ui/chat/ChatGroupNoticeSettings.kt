/*
 * Renders a Compose screen for editing a chat group's notice. On first composition it fetches the
 * group's info through ImRepository for the current room's otherId, fills the text field with the
 * existing notification and requests the owner's user info through OthersViewModel. Every edit is
 * capped at 100 code points by truncateCodePoints, and a counter under the field shows the current
 * code-point count. The top bar's back action calls onBack directly, while its completion text
 * goes through saveNotice. saveNotice calls onBack at once when nothing changed, and otherwise
 * hands onBack to the repository only as the success callback.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.BackBtn40
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import app.util.clickableWithoutRipple as noRippleClickable

// Keeps at most maxCount code points, so surrogate pairs are never split.
fun truncateCodePoints(s: String, maxCount: Int): String {
    // The loop indexes by UTF-16 char but counts code points. With maxCount 2 and "a😀b", index
    // goes 0 → 1 → 3 because the emoji takes two chars, count reaches 2, and "a😀" is returned. An
    // empty string, or a maxCount of zero or less, yields "".
    val sb = StringBuilder()
    var count = 0
    var index = 0
    while (index < s.length && count < maxCount) {
        val codePoint = s.codePointAt(index)
        sb.appendCodePoint(codePoint)
        // Advancing by charCount, which is 1 or 2, keeps index on a code-point boundary, so
        // codePointAt never starts in the middle of a pair.
        index += Character.charCount(codePoint)
        count++
    }
    return sb.toString()
}

@Composable
fun ChatGroupNoticeSetting(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit = { AppRouteActions(navHostController).navigateBack() }
) {
    // groupInfo stays null until the fetch callback fills it. saveNotice compares the input
    // against its notification.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    val roomState by viewModelProvider[MessageListViewModel::class].state.collectAsState()
    val otherVm = viewModel<OthersViewModel>()
    val chatState by viewModelProvider[ChatViewModel2::class].state.collectAsState()
    val groupOwnerName = remember { mutableStateOf("") }
    val groupVm = viewModel<GroupSettingViewModel>()
    // inputText starts empty and is overwritten once the fetched notice arrives, so anything typed
    // before the callback fires is replaced.
    val inputText = remember { mutableStateOf("") }

    // Keyed on Unit, this effect runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        ImRepository.getGroupsInfo(roomState.currentRoom.otherId) { success, list ->
            if (success) {
                // Each non-null result overwrites groupInfo and inputText, so when several results
                // arrive the last one wins.
                for (result in list) {
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        // Only a non-empty owner id starts the user-info load and the nickname
                        // lookup.
                        result.groupInfo.owner?.takeIf { it.isNotEmpty() }?.let { owner ->
                            otherVm.loadUserInfo(owner.toLong())
                            otherVm.getUserInfo { user -> groupOwnerName.value = user.nickname }
                        }
                        // A null notification falls back to "", so a group without a notice shows
                        // an empty field.
                        inputText.value = groupInfo.value?.notification ?: ""
                    }
                }
            }
        }
        // Member loading is started with no-op callbacks, and its result is not used on this
        // screen.
        groupVm.loadGroupMembers(roomState.currentRoom.otherId, {}, { _, _ -> })
    }

    // Only sends the notice when it differs from the current one.
    fun saveNotice(onSaved: () -> Unit) {
        // If the fetch never succeeded, groupInfo is null, null never equals the String, and a
        // save is always sent. If the fetched notice is "hi" and the input is still "hi", onSaved
        // runs at once with no repository call.
        if (groupInfo.value?.notification == inputText.value) {
            onSaved.invoke()
            return
        }
        // onSaved is passed only as onSucc, so leaving the screen after a real change depends on
        // the modification succeeding.
        ImRepository.modifyGroupNotice(
            roomState.currentRoom.otherId,
            inputText.value,
            onSucc = onSaved
        )
    }

    // The back button leaves without saving; only the completion action goes through saveNotice.
    Scaffold(topBar = {
        ChatGroupNoticeSettingTopBar(
            backFn = { onBack() },
            compoleteFn = {
                saveNotice(
                    onSaved = onBack
                )
            })
    }) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // Every edit is truncated to 100 code points, so pasting longer text keeps only its
            // first 100.
            TextField(
                value = inputText.value,
                onValueChange = { inputText.value = truncateCodePoints(it, 100) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                placeholder = { Text("请输入群公告") },
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surface,
                    unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                    disabledContainerColor = MaterialTheme.colorScheme.surface,
                    focusedIndicatorColor = MaterialTheme.colorScheme.surface,
                    unfocusedIndicatorColor = MaterialTheme.colorScheme.surface,
                    focusedTextColor = MaterialTheme.colorScheme.onSurface,
                    unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                    disabledTextColor = MaterialTheme.colorScheme.onSurface,
                    disabledIndicatorColor = MaterialTheme.colorScheme.surface,
                    disabledTrailingIconColor = MaterialTheme.colorScheme.onSurface,
                    disabledLeadingIconColor = MaterialTheme.colorScheme.onSurface
                )
            )
            // The counter counts code points, matching the truncation limit, so an emoji counts as
            // 1 rather than 2 chars.
            Text(
                text = "${inputText.value.codePointCount(0, inputText.value.length)}/100 字",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
                fontSize = 12.sp,
                textAlign = TextAlign.End
            )
        }

    }
}

/**
 * Overlays three children in a Box padded down by the status-bar height: a back button aligned to
 * the start, a centered title and a completion text aligned to the end.
 */
@Composable
fun ChatGroupNoticeSettingTopBar(backFn: () -> Unit, compoleteFn: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(top = statusBarHeight)
    ) {
        BackBtn40(Modifier.align(Alignment.CenterStart), backFn = { backFn() })
        Text(
            "群公告",
            Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Tapping this text calls compoleteFn without a ripple, and the transparent background
        // leaves the bar's own color showing.
        Text(
            "完成",
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 16.dp)
                .background(Color.Transparent)
                .noRippleClickable { compoleteFn() },
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 16.sp
        )
    }
}
