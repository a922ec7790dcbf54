/*
 * Renders one chat text message as a Compose bubble row. The row holds a time header, an optional
 * avatar, an optional group sender name, a send-status indicator, the bubble with highlighted
 * mentions, and a status hint below. Every horizontal choice (alignment, corner shape, colours,
 * padding side) flips on po.isSelfMsg, so own messages sit at the end and others at the start. The
 * bubble writes its root position into the shared position state on each layout, and its
 * long-press handler reads that state. goProfile, longPress and reSendFn are only handed to child
 * pieces or gesture handlers and are never called during composition.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.utils.ScreenUtils
import app.ui.theme.ExtendedTheme
import theme.mentionColor

@Composable
fun TextMsg(
    po: ChatMessageItem, isFirst: Boolean, isLast: Boolean, roomType: Int, isHidden: Boolean = false, userId: Int? = null,
    goProfile: (Boolean) -> Unit, onAvatarLongClick: (() -> Unit)? = null, longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit
) {
    // Last known position of the bubble, handed to longPress
    val position = remember { mutableStateOf(Offset.Zero) }
    // The first message gets 5dp and later ones get 25dp; only timeMsg uses this value.
    val spacing = (if (isFirst) 5 else 25).dp
        // Highlights every "@name" mention in the message text
    val textBody = remember(po.content) {
        // This block is keyed on po.content, so the regex runs again only when the text changes.
        // For "hi @ann" the match range is 3..6 and the style covers 3 until 7, because addStyle's
        // end is exclusive. Punctuation stays in a mention ("@ann," is styled whole), while
        // "a@b@c" gives two spans, "@b" and "@c".
        buildAnnotatedString {
            append(po.content)
            for (mr in Regex("@[^\\s@]+").findAll(po.content)) {
                addStyle(
                    SpanStyle(color = mentionColor, fontWeight = FontWeight.W500),
                    mr.range.first,
                    mr.range.last + 1
                )
            }
        }
    }

    // The outer column's alignment places timeMsg and hintMsg on the sender's side.
    val px = if (po.isSelfMsg) {
        Alignment.End
    } else {
        Alignment.Start
    }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), horizontalAlignment = px) {
        timeMsg(po.time, spacing, isLast)
        // The extra 15dp top gap applies only to a message that is last but not also first.
        Box(modifier = Modifier.padding(top = if (!isFirst && isLast) 15.dp else 0.dp)) {
            if (!isHidden) {
                // isHidden drops the avatar and the sender name, and changes the top paddings
                // below to match.
                val m = Modifier.align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                    .padding(vertical = 10.dp)
                // A tap passes isSelfMsg to goProfile so the caller knows whose profile to open.
                avatarWithFollow(po.avatar, m, 48, onClick = { goProfile(po.isSelfMsg) }, onImage = onAvatarLongClick)
            }

            val x = if (po.isSelfMsg) {
                Alignment.End
            } else {
                Alignment.Start
            }
            Column(
                modifier = Modifier.align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart).padding(
                    start = dimensionResource(R.dimen.msg_Horizontal),
                    top = if (!isHidden) dimensionResource(R.dimen.msgPadding) else 0.dp,
                    end = dimensionResource(R.dimen.msg_Horizontal),
                    bottom = 0.dp
                ),
                horizontalAlignment = x
            ) {
                // The sender name depends on the message's own roomType being 2, not on the
                // roomType parameter that chatStatusMsg receives.
                if (po.roomType == 2 && !isHidden) {
                    GroupMessageSender(po.name, userId, po.isSelfMsg, modifier = Modifier.padding(horizontal = 16.dp))
                }
                Box {
                    // The status indicator sits on the side opposite the bubble's alignment, so it
                    // appears next to the bubble's inner edge.
                    val align = Modifier.align(if (po.isSelfMsg) Alignment.CenterStart else Alignment.CenterEnd)
                    chatStatusMsg(po, roomType, reSendFn, modifier = align)
                    val bg = if (po.isSelfMsg) {
                        ExtendedTheme.colors.primary
                    } else {
                        ExtendedTheme.colors.onPrimary
                    }
                    val bs = if (po.isSelfMsg) {
                        myShape
                    } else {
                        otherShape
                    }
                    // The second padding adds spacing_16 only on the side where the status
                    // indicator sits, keeping the indicator from overlapping the bubble.
                    Surface(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(R.dimen.spacing_16),
                                top = if (!isHidden) 4.dp else 10.dp,
                                end = dimensionResource(R.dimen.spacing_16)
                            )
                            .padding(
                                start = if (po.isSelfMsg) dimensionResource(R.dimen.spacing_16) else 0.dp,
                                end = if (po.isSelfMsg) 0.dp else dimensionResource(R.dimen.spacing_16)
                            )
                            .onGloballyPositioned {
                                // This updates on every layout pass, so a scrolled bubble reports
                                // its current top-left corner in root coordinates.
                                position.value = it.positionInRoot()
                            }
                            .pointerInput(longPress) {
                                // Restarts when longPress changes, and the handler reads
                                // position.value at press time to get the latest placement instead
                                // of a captured value.
                                detectTapGestures(onLongPress = {
                                    longPress(position.value)
                                })
                            }
                            .widthIn(min = 10.dp, max = (ScreenUtils.getScreenWidth() * 0.68).dp),
                        shape = bs,
                        color = bg,
                        shadowElevation = 4.dp
                    ) {
                        // The text colour uses the inverse of the bubble background so the text
                        // stays readable on both bubble styles.
                        val textColor = if (po.isSelfMsg) {
                            ExtendedTheme.colors.onPrimary
                        } else {
                            ExtendedTheme.colors.primary
                        }
                        // The text background repeats the Surface colour, so the padded text area
                        // blends into the bubble.
                        Text(
                            textBody,
                            modifier = Modifier.padding(
                                horizontal = 12.dp,
                                vertical = 8.dp
                            ).background(
                                if (po.isSelfMsg) {
                                    ExtendedTheme.colors.primary
                                } else {
                                    ExtendedTheme.colors.onPrimary
                                }
                            ),
                            color = textColor,
                            fontSize = 13.sp
                        )
                    }
                }
            }
        }
        // The second argument is true only for msgStatus 3, -2 or -3.
        hintMsg(po.msgStatus, po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3)
        // A negative roomType adds an empty Text as the column's last child.
        if (roomType < 0) {
            Text("")
        }
    }
}
