/*
 * Draws one voice-message row in a chat list: a timestamp, an optional avatar and sender header, a
 * bubble with the duration and an audio icon, and a status hint underneath. The side of every
 * element flips on po.isSelfMsg. A tap points the shared AudioPlayer at the message's content,
 * starts playback, notifies the caller, and then routes the player's completion to
 * completePlaying. A long press reports the bubble's window position, which onGloballyPositioned
 * keeps in remembered state between layouts.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.common.AudioPlayer
import com.zalnelix.ui.common.LottieBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.avatarWithFollow

/**
 * Corners run topStart, topEnd, bottomEnd, bottomStart, so messages from others get the sharp 2dp
 * corner at the top start, beside the avatar drawn on that side.
 */
val otherShape = RoundedCornerShape(
    2.dp,
    8.dp,
    8.dp,
    8.dp
)
/**
 * The mirror of otherShape: the sharp corner is at the top end, next to the sender's own avatar.
 */
val myShape = RoundedCornerShape(
    8.dp,
    2.dp,
    8.dp,
    8.dp
)

/**
 * These colors are also used as bubble fills in swapped roles: a self bubble is a Black surface
 * with White text, and a bubble from others is White with Black text.
 */
val myTextColor = Color.White
val otherTextColor = Color.Black


@Composable
fun AudioMsg(
    po: ChatMessageItem,
    historyTimerShow: Boolean,
    searchMode: Boolean,
    aliusSelected: Boolean = false,
    MAX_TEXT_WIDTH: Int,
    showHistoryTimer: Boolean,
    historyTimerEnd: Int? = null,

    goProfile: (Boolean) -> Unit,
    ossPrivateProto: (() -> Unit)? = null,
    onTap: () -> Unit,
    completePlaying: () -> Unit,
    longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit
) {
    // The duration comes from content2 and falls back to 0 when that string is not an integer. For
    // example, "12" shows 12 and "" or "1.5" shows 0. It is displayed as a bare number.
    val duration = (po.content2.toIntOrNull() ?: 0)
    // Bubble position, reported to longPress
    var position by remember { mutableStateOf(Offset.Zero) }
    // There is less gap above the timestamp when historyTimerShow is set: 5dp instead of 25dp.
    val timeTopPadding = if (historyTimerShow) 5.dp else 25.dp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = if (po.isSelfMsg) Alignment.End else Alignment.Start
    ) {
        timeMsg(po.time, timeTopPadding, searchMode)

        Box {
            // When aliusSelected is true, the avatar is skipped, and the bubble column below also
            // drops its top padding to 0.
            if (!aliusSelected) {
                avatarWithFollow(
                    po.avatar,
                    Modifier
                        .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                        .padding(vertical = 10.dp),
                    48,
                    onClick = { goProfile(po.isSelfMsg) },
                    onImage = ossPrivateProto
                )
            }

            Column(
                modifier = Modifier
                    .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                    .padding(
                        start = dimensionResource(R.dimen.msg_Horizontal),
                        top = if (!aliusSelected) dimensionResource(R.dimen.msgPadding) else 0.dp,
                        end = dimensionResource(R.dimen.msg_Horizontal),
                        bottom = 0.dp
                    ),
                horizontalAlignment = if (po.isSelfMsg) Alignment.End else Alignment.Start
            ) {
                // The sender header appears only when roomType equals 2 and the row is not in the
                // aliusSelected state.
                if (po.roomType == 2 && !aliusSelected) {
                    GroupMessageSender(
                        po.name,
                        historyTimerEnd,
                        po.isSelfMsg,
                        Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_16))
                    )
                }

                Box {
                    // This is composed before the Surface, so the bubble draws on top where they
                    // overlap. It is aligned to the side opposite the bubble's anchor.
                    chatStatusMsg(
                        po,
                        MAX_TEXT_WIDTH,
                        reSendFn,
                        Modifier.align(if (po.isSelfMsg) Alignment.CenterStart else Alignment.CenterEnd)
                    )

                    // The two stacked paddings add up. A self message gets two spacing_16 insets
                    // on the start side and one on the end, and a message from others gets the
                    // reverse.
                    Surface(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.spacing_16),
                                top = 10.dp,
                                end = dimensionResource(R.dimen.spacing_16)
                            )
                            .padding(
                                start = if (po.isSelfMsg) dimensionResource(R.dimen.spacing_16) else 0.dp,
                                end = if (po.isSelfMsg) 0.dp else dimensionResource(R.dimen.spacing_16)
                            )
                            .onGloballyPositioned { position = it.positionInWindow() }
                            .pointerInput(po, onTap, completePlaying, longPress) {
                                // Long press passes the last position reported by
                                // onGloballyPositioned, which is the Surface's top-left corner in
                                // window coordinates, not the touch point.
                                detectTapGestures(
                                    onLongPress = { longPress(position) },
                                    onTap = {
                                        AudioPlayer.setPath(po.content)
                                        AudioPlayer.play()
                                        onTap()
                                        if (AudioPlayer.player != null) {
                                            // The listener is attached after play() and onTap()
                                            // have run. It is set only when the shared player
                                            // instance exists at that moment.
                                            AudioPlayer.player?.setOnCompletionListener { completePlaying() }
                                        }
                                    }
                                )
                            },
                        shape = if (po.isSelfMsg) myShape else otherShape,
                        color = if (po.isSelfMsg) otherTextColor else myTextColor,
                        shadowElevation = 4.dp
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The duration text goes before the icon for self messages and after
                            // it for others, so it always sits on the inner side of the bubble.
                            if (po.isSelfMsg) {
                                Text(
                                    text = duration.toString(),
                                    modifier = Modifier.padding(end = 10.dp),
                                    color = if (po.isSelfMsg) myTextColor else otherTextColor,
                                    fontSize = 13.sp
                                )
                            }
                            // An animated Lottie icon replaces the static SVG while
                            // showHistoryTimer is true. Both are mirrored horizontally by scaleX
                            // -1 for self messages.
                            if (showHistoryTimer) {
                                LottieBox(
                                    if (po.isSelfMsg) R.raw.audio_play_white else R.raw.audio_play_black,
                                    true,
                                    modifier = Modifier
                                        .size(16.dp)
                                        .graphicsLayer { scaleX = if (po.isSelfMsg) -1f else 1f }
                                )
                            } else {
                                SvgIcon(
                                    "svg/ic_audio.svg",
                                    "",
                                    Modifier
                                        .size(16.dp)
                                        .graphicsLayer { scaleX = if (po.isSelfMsg) -1f else 1f },
                                    if (po.isSelfMsg) myTextColor else otherTextColor
                                )
                            }
                            if (!po.isSelfMsg) {
                                Text(
                                    text = duration.toString(),
                                    modifier = Modifier.padding(start = 10.dp),
                                    color = if (po.isSelfMsg) myTextColor else otherTextColor,
                                    fontSize = 13.sp
                                )
                            }
                        }
                    }
                }
            }
        }

        // The hint's flag is true only for msgStatus values 3, -2 and -3.
        hintMsg(po.msgStatus, po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3)

        // An empty Text is added to the column only when MAX_TEXT_WIDTH is negative.
        if (MAX_TEXT_WIDTH < 0) {
            Text("")
        }
    }
}
