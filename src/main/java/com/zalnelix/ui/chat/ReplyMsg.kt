/*
 * Renders one chat reply message. The message content is decoded from JSON into a ReplyMsgVo, and
 * only when that succeeds does it draw the time row, an optional avatar, an optional group sender
 * label, a bubble with the reply text, and under it a tappable card with the quoted message. Every
 * alignment, padding side and colour choice follows po.isSelfMsg: own messages sit at the end and
 * others at the start. If decoding fails, nothing is drawn and the failure is only logged. The
 * callbacks are handed to the children: goProfile gets isSelfMsg, onAvatarTap goes to the avatar
 * image, and onQuoteClick gets the quoted message id.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.ReplyMsgVo
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.ScreenUtils
import app.util.toDesignWidthDp as toScaledDp
import logging.LogTag
import logging.Logger
import theme.AppTheme

/**
 * hideAvatar removes both the avatar and the group sender label. It also changes both cards' top
 * padding from 4.dp to 10.dp and drops the column's msgPadding top inset.
 */
@Composable
fun ReplyMsg(
    po: ChatMessageItem,
    isSmallDevice: Boolean,
    showTime: Boolean,
    hideAvatar: Boolean = false,
    senderBadge: Int? = null,
    goProfile: (Boolean) -> Unit,
    onAvatarTap: (() -> Unit)? = null,
    onQuoteClick: (String) -> Unit
) {
    // The quoted message is stored as JSON in the message content
    val content = po.content
    // Decoding runs on every recomposition because nothing is remembered. Any exception is turned
    // into ApiResult.error(-1, "Bad json", content) rather than rethrown, so a malformed payload
    // cannot crash the composition.
    val quote = try {
        ApiResult.success(JsonUtils.json.decodeFromString<ReplyMsgVo>(content))
    } catch (e: Exception) {
        Logger.d(LogTag.Base, "Bad json: $content ,${ReplyMsgVo::class.java}")
        e.printStackTrace()
        ApiResult.error(-1, "Bad json", content)
    }

    // Any unwrapped value that is not an ApiError is treated as the decoded ReplyMsgVo by the cast
    // below. An error value skips the whole layout.
    val value = quote.unwrap()
    if (value !is ApiError) {
        val quoteM = value as ReplyMsgVo
        // hpad is used only by timeMsg. It is 5.dp on small devices and 25.dp otherwise.
        val hpad = (if (isSmallDevice) 5 else 25).dp
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalAlignment =
            if (po.isSelfMsg)
                Alignment.End
            else
                Alignment.Start,
        ) {
            timeMsg(po.time, hpad, showTime)
            // The extra 15.dp top gap applies only when the device is not small and the time is
            // shown. For example, a small device with showTime true gets 0.dp.
            Box(
                modifier = Modifier.padding(top = if (!isSmallDevice && showTime) 15.dp else 0.dp)
            ) {
                if (!hideAvatar) {
                    // The avatar and the content column are both aligned to the same top corner of
                    // the Box, so they overlap. The content is kept clear of the avatar only by
                    // the horizontal insets that follow.
                    avatarWithFollow(
                        po.avatar,
                        Modifier
                            .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                            .padding(vertical = 10.dp),
                        48,
                        onClick = { goProfile(po.isSelfMsg) },
                        onImage = onAvatarTap
                    )
                }
                Column(
                    modifier = Modifier
                        .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                        .padding(
                            start = dimensionResource(R.dimen.msg_Horizontal),
                            top = if (!hideAvatar) dimensionResource(R.dimen.msgPadding) else 0.dp,
                            end = dimensionResource(R.dimen.msg_Horizontal),
                            bottom = 0.dp
                        ),
                    horizontalAlignment =
                    if (po.isSelfMsg)
                        Alignment.End
                    else
                        Alignment.Start,
                ) {
                    // The sender label appears only for roomType 2 and only when the avatar is
                    // shown.
                    if (po.roomType == 2 && !hideAvatar) {
                        GroupMessageSender(
                            po.name,
                            senderBadge,
                            po.isSelfMsg,
                            Modifier.padding(horizontal = 30.toScaledDp())
                        )
                    }

                    // The bubble background and its text colour swap roles. An own message uses
                    // bubbleMine as the background and bubbleOther as the text colour, and another
                    // user's message uses the reverse.
                    val bubbleColor = if (po.isSelfMsg)
                        AppTheme.colors.bubbleMine
                    else
                        AppTheme.colors.bubbleOther
                    val bubbleShape = if (po.isSelfMsg) myShape else otherShape
                    // The two padding calls add up. Both sides get 30 scaled dp, plus another 30
                    // on the side away from the sender. An own bubble therefore gets 60 at the
                    // start and 30 at the end. Width is capped at 0.68 of
                    // ScreenUtils.getScreenWidth(): a value of 400 gives 272.dp.
                    Surface(
                        modifier = Modifier
                            .padding(
                                start = 30.toScaledDp(),
                                top = if (!hideAvatar) 4.dp else 10.dp,
                                end = 30.toScaledDp()
                            )
                            .padding(
                                start = if (po.isSelfMsg) 30.toScaledDp() else 0.dp,
                                end = if (po.isSelfMsg) 0.dp else 30.toScaledDp()
                            )
                            .widthIn(min = 10.dp, max = (ScreenUtils.getScreenWidth() * 0.68).dp),
                        shape = bubbleShape,
                        color = bubbleColor
                    ) {
                        // Only quoteM.content is shown in the bubble. The quoted fields are left
                        // to the card below.
                        Text(
                            text = quoteM.content,
                            modifier = Modifier.padding(
                                horizontal = 18.toScaledDp(),
                                vertical = 12.toScaledDp()
                            ),
                            color = if (po.isSelfMsg)
                                AppTheme.colors.bubbleOther
                            else
                                AppTheme.colors.bubbleMine,
                            fontSize = 13.sp,
                        )
                    }

                    val quoteColor = MaterialTheme.colorScheme.surfaceVariant
                    // The quote card repeats the reply bubble's insets and width cap so the two
                    // line up. Tapping it passes quoteMsgId.
                    Surface(
                        modifier = Modifier
                            .padding(
                                start = 30.toScaledDp(),
                                top = if (!hideAvatar) 4.dp else 10.dp,
                                end = 30.toScaledDp()
                            )
                            .padding(
                                start = if (po.isSelfMsg) 30.toScaledDp() else 0.dp,
                                end = if (po.isSelfMsg) 0.dp else 30.toScaledDp()
                            )
                            .widthIn(min = 10.dp, max = (ScreenUtils.getScreenWidth() * 0.68).dp)
                            .clickable { onQuoteClick(quoteM.quoteMsgId) },
                        shape = RoundedCornerShape(8.dp),
                        color = quoteColor
                    ) {
                        // The label reads "name: text". The name prefix is added only when
                        // quoteName is not blank, and a blank quoteContent is replaced by a fixed
                        // placeholder. For example, a blank quoteName with quoteContent "hi"
                        // yields just "hi". Line height equals the 12.sp font size, so lines are
                        // packed with no extra leading.
                        Text(
                            text = buildString {
                                if (quoteM.quoteName.isNotBlank())
                                    append(quoteM.quoteName + ": ")
                                append(
                                    if (quoteM.quoteContent.isBlank())
                                        "[消息]"
                                    else
                                        quoteM.quoteContent
                                )
                            },
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            lineHeight = 12.sp
                        )
                    }
                } // col
            }
        }
    }
}
