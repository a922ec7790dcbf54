/*
 * Draws one sticker chat message: an optional time header, an avatar, a sender line in group
 * rooms, the animated sticker with status indicators, and a hint row beneath. Layout mirrors on
 * isSelf, so own messages align to the end and others to the start. The sticker's root position is
 * recorded on each layout pass into remembered state and handed to the long-press callback, which
 * gives the caller the sticker's on-screen location.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.common.ImageHelper.showGifImage
import com.zalnelix.ui.component.avatarWithFollow
import app.util.scaledDp

@Composable
fun StickerMsg(
    po: ChatMessageItem,
    compact: Boolean,
    showTime: Boolean,
    hideAvatar: Boolean = false,
    index: Int,
    role: Int? = null,
    goProfile: (Boolean) -> Unit,
    onImageClick: (() -> Unit)? = null,
    longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit,
) {

    // Written by onGloballyPositioned below and read in the long-press handler, so the callback
    // receives the position from the most recent layout.
    var position by remember { mutableStateOf(Offset.Zero) }

    val isSelf = po.isSelfMsg
    val imgSize = 100.dp

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalAlignment = if (isSelf) Alignment.End else Alignment.Start
    ) {

        // Compact mode narrows the time header's inset from 25dp to 5dp.
        val leftPadding = (if (compact) 5 else 25).dp

        timeMsg(po.time, leftPadding, showTime)

        // Top spacing of 15dp is added only when not compact and the time header is shown; every
        // other case gets 0dp.
        Box(
            modifier = Modifier
                .padding(top = if (compact) 0.dp else if (showTime) 15.dp else 0.dp)
        ) {
            // avatar
            if (!hideAvatar) {
                avatarWithFollow(
                    po.avatar,
                    Modifier.align(if (isSelf) Alignment.TopEnd else Alignment.TopStart)
                        .padding(vertical = 10.dp),
                    48,
                    onClick = {
                        goProfile.invoke(po.isSelfMsg)
                    },
                    onImage = onImageClick
                )
            }
            Column(
                modifier = Modifier
                    .align(if (isSelf) Alignment.TopEnd else Alignment.TopStart)
                    .padding(
                        start = dimensionResource(R.dimen.msg_Horizontal),
                        top = if (!hideAvatar) dimensionResource(R.dimen.msgPadding) else 0.dp,
                        end = dimensionResource(R.dimen.msg_Horizontal),
                        bottom = 0.dp
                    ),
                horizontalAlignment = if (isSelf) Alignment.End else Alignment.Start
            ) {
                // The sender line appears only for room type 2, and only when the avatar is shown.
                if (po.roomType == 2 && !hideAvatar)
                    GroupMessageSender(po.name, role, isSelf, modifier = Modifier.padding(horizontal = scaledDp(30)))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The status indicator goes before the sticker for own messages and after it
                    // for others, so it always sits on the side facing the screen centre. It is
                    // skipped when msgStatus is 2.
                    if (isSelf && po.msgStatus != 2) {
                        chatStatusMsg(po, index, reSendFn)
                    }
                    // The asset path is built from the message content, e.g. content "wave" loads
                    // "sticker/wave.gif".
                    showGifImage(
                        "sticker/" + po.content + ".gif", "",
                        Modifier.size(imgSize).padding(horizontal = 10.dp)
                            .onGloballyPositioned {
                                position = it.positionInRoot()
                            }
                            .pointerInput(longPress) {
                                // Keying pointerInput on longPress restarts the detector whenever
                                // a new callback is passed, so a stale lambda is never invoked.
                                detectTapGestures(onLongPress = {
                                    longPress.invoke(position)
                                })
                            }
                    )
                    if (!isSelf && po.msgStatus != 2) {
                        chatStatusMsg(po, index, reSendFn)
                    }
                }
            }
        }
        // The flag passed here is true only when msgStatus is 3, -2 or -3.
        hintMsg(po.msgStatus, po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3)
        if (index < 0) {
            Text("")
        }
    }
}
