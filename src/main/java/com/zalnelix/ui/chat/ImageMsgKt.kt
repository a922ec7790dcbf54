/*
 * Renders one image chat message: an optional time line, an avatar, a group sender name, a
 * send-status indicator, a clipped thumbnail that reacts to taps and long presses, and a hint line
 * below. calcImageSize turns the screen width and the stored image dimensions into a default box
 * size. ImageMsg then adjusts that size for tall images. It keeps the result in state that is
 * recomputed whenever progress changes. The thumbnail's root position is recorded on every layout,
 * so a long press can report where the bubble sits on screen.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.ui.component.encodeUrl
import app.util.scaledDp as designWidthDp
import logging.LogTag
import logging.Logger

@Composable
fun ImageMsg(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    hideHeader: Boolean = false,
    po: ChatMessageItem,
    compact: Boolean,
    showTime: Boolean,
    progress: Int,
    role: Int? = null,
    goProfile: (Boolean) -> Unit,
    onFollow: (() -> Unit)? = null,
    tapImage: (String) -> Unit,
    longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit
) {
    // Written by onGloballyPositioned on the thumbnail box and read only by the long-press
    // handler, so the callback gets the bubble's top-left corner in root coordinates.
    var localPositionInRoot by remember {
        mutableStateOf(Offset.Zero)
    }

    // Compact messages sit closer to the time line: 5.dp instead of 25.dp, passed to timeMsg
    // below.
    val timePadding = if (compact) 5.dp else 25.dp
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // Recomputed on every recomposition. A missing imageParam falls back to 150x150, which yields
    // a square 40% of the screen wide. For example, a 400dp screen gives 160x160dp.
    val sizeDP = calcImageSize(
        screenWidthDp,
        po.imageParam?.widthAlt ?: 150,
        po.imageParam?.heightAlt ?: 150,
    )

    // The remember has no keys, so a later change to sizeDP or po does not reach this state by
    // itself. It is only refreshed by the LaunchedEffect below when progress changes.
    var sizeImg by remember {
        mutableStateOf(
            po.imageParam?.let {
                // If either stored dimension is zero or negative, sizeDP is used exactly as
                // calcImageSize produced it.
                if (it.widthAlt > 0 && it.heightAlt > 0) {
                    // 宽高比小于 0.75 的竖图按宽度 / 0.75 计算高度，其余保持默认高度
                    val ratio = it.widthAlt.toFloat() / it.heightAlt
                    // The 0.75..1, 1..4 and above-4 branches all return sizeDP unchanged. 0.75
                    // itself matches here first, so only ratios strictly below 0.75 reach the
                    // tall-image branch.
                    if (ratio in 0.75f..1f) {
                        DpSize(
                            sizeDP.width,
                            sizeDP.height,
                        )
                    } else if (ratio in 1f..4f) {
                        DpSize(
                            sizeDP.width,
                            sizeDP.height,
                        )
                    } else if (ratio in 0f..0.75f) {
                        // Example: 300x600 on a 400dp screen has ratio 0.5. sizeDP would be
                        // 160x320dp, but this branch gives 160 x 213.3dp.
                        DpSize(
                            sizeDP.width,
                            sizeDP.width / 0.75f,
                        )
                    } else {
                        DpSize(
                            sizeDP.width,
                            sizeDP.height,
                        )
                    }
                } else {
                    sizeDP
                }
            } ?: sizeDP
        )
    }

    // Repeats the initial sizing rule each time progress changes, so the box picks up the current
    // sizeDP and imageParam. Keep both copies of the rule in step when changing either one.
    LaunchedEffect(progress) {
        sizeImg = po.imageParam?.let {
            if (it.widthAlt > 0 && it.heightAlt > 0) {
                val ratio = it.widthAlt.toFloat() / it.heightAlt
                if (ratio in 0.75f..1f) {
                    DpSize(
                        sizeDP.width,
                        sizeDP.height,
                    )
                } else if (ratio in 1f..4f) {
                    DpSize(
                        sizeDP.width,
                        sizeDP.height,
                    )
                } else if (ratio in 0f..0.75f) {
                    DpSize(
                        sizeDP.width,
                        sizeDP.width / 0.75f,
                    )
                } else {
                    DpSize(
                        sizeDP.width,
                        sizeDP.height,
                    )
                }
            } else {
                sizeDP
            }
        } ?: sizeDP
    }

    // Own messages line up on the right and others on the left. The same choice is repeated for
    // every nested container below.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = if (po.isSelfMsg)
            Alignment.End
        else
            Alignment.Start
    ) {
        // showTime decides whether timeMsg shows po.time. timePadding only sets its spacing.
        timeMsg(po.time, timePadding, showTime)

        Box {
            // 头像
            if (!hideHeader) {
                // goProfile receives isSelfMsg, so the caller can tell a tap on its own avatar
                // from a tap on the other party's. goFollow may be null.
                avatarWithFollow(
                    avatarUrl = po.avatar,
                    modifier = Modifier
                        .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                        .padding(vertical = 10.dp),
                    size = 48,
                    onClick = {
                        goProfile(po.isSelfMsg) },
                    goFollow = onFollow
                )
            }

            // The top padding leaves room for the avatar only when the header is shown. Without
            // the header, the bubble starts at the top of the Box.
            Column(
                modifier = Modifier
                    .align(
                        if (po.isSelfMsg) Alignment.TopEnd
                        else Alignment.TopStart
                    )
                    .padding(
                        start = dimensionResource(R.dimen.msg_Horizontal),
                        top = if (!hideHeader) dimensionResource(R.dimen.msgPadding)
                        else 0.dp,
                        end = dimensionResource(R.dimen.msg_Horizontal),
                        bottom = 0.dp
                    ),
                horizontalAlignment = if (po.isSelfMsg) Alignment.End
                else Alignment.Start
            ) {
                // Logs the room type on every recomposition of this column.
                Logger.d(LogTag.TXChat, "消息类型：${po.roomType}")
                // The sender name and role only appear for roomType 2, and only when the header is
                // visible.
                if (po.roomType == 2 && !hideHeader) {
                    GroupMessageSender(
                        name = po.name,
                        role = role,
                        isSelf = po.isSelfMsg,
                        modifier = Modifier
                            .padding(
                                horizontal = designWidthDp(30)
                            )
                    )
                }
                Box {
                    // The status indicator sits on the side facing the chat centre: to the left of
                    // the image for own messages and to the right for others. It gets progress and
                    // the resend callback.
                    chatStatusMsg(
                        po = po,
                        progress = progress,
                        reSendFn = reSendFn,
                        modifier = Modifier
                            .align(if (po.isSelfMsg) Alignment.CenterStart else Alignment.CenterEnd)
                    )
                    // The padding comes before width and height, so the 30-unit insets and 10.dp
                    // top are added outside the image size. The clip then applies only to the
                    // sized image area.
                    Box(
                        Modifier
                            .padding(
                                start = designWidthDp(30),
                                top = 10.dp,
                                end = designWidthDp(30)
                            )
                            .width(sizeImg.width)
                            .height(sizeImg.height)
                            .clip(
                                if (po.isSelfMsg) myShape else otherShape
                            )
                            .onGloballyPositioned { coordinates ->
                                localPositionInRoot =
                                    coordinates.positionInRoot()
                            }
                            .pointerInput(po.content3, tapImage, longPress) {
                                // This gesture block restarts when the tap link or callbacks
                                // change. Long press reads the latest root position from
                                // state, and tap passes content3 while the image shows content.
                                detectTapGestures(
                                    onLongPress = {
                                        longPress(localPositionInRoot)
                                    },
                                    onTap = {
                                        tapImage(po.content3)
                                    }
                                )
                            }
                    ) {
                        // Loads the URL-encoded po.content, shows the placeholder while loading
                        // and the failure image on error. Crop fills the whole sizeImg box
                        // whatever the source aspect ratio.
                        AsyncImage(
                            model = ImageRequest.Builder(
                                LocalContext.current
                            )
                                .data(encodeUrl(po.content))
                                .placeholder(R.mipmap.img_placeholder)
                                .error(R.mipmap.img_load_fail)
                                .build(),
                            contentDescription = "",
                            modifier = Modifier
                                .size(sizeImg.width, sizeImg.height),
                            contentScale = ContentScale.Crop
                        )

                        // 图片类型标识
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(designWidthDp(68))
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            Color(0xFF111111).copy(alpha = 0.3f),
                                            Color(0xFF111111).copy(alpha = 0.01f)
                                        ),
                                        start = Offset.Zero,
                                        end = Offset(0f, Float.POSITIVE_INFINITY),
                                    )
                                )
                                .padding(
                                    start = if (po.isSelfMsg) {
                                        // For own messages the icon hugs the end side. The end
                                        // padding below insets it, matching the CenterEnd
                                        // alignment.
                                        designWidthDp(0)
                                    } else {
                                        // For others' messages a start inset of 30 is paired with
                                        // CenterStart alignment, mirroring the own-message layout.
                                        designWidthDp(30)
                                    },
                                    end = if (!po.isSelfMsg) {
                                        designWidthDp(0)
                                    } else {
                                        designWidthDp(30)
                                    },
                                ),
                            contentAlignment = if (po.isSelfMsg) Alignment.CenterEnd else Alignment.CenterStart
                        ) {
                            // Tint is Unspecified, so the SVG keeps its own colours over the
                            // darkened gradient strip at the top of the image.
                            showSvgIcon(
                                assetPath = "svg/image_icon_fill.svg",
                                contentDescription = "",
                                modifier = Modifier
                                    .width(designWidthDp(38))
                                    .height(designWidthDp(25.46)),
                                tint = Color.Unspecified,
                            )
                        }
                    }
                }
            }
        }

        // The second argument is true only for statuses 3, -2 and -3. Every other status passes
        // false to hintMsg.
        hintMsg(
            po.msgStatus,
            po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3
        )
        // An empty Text is composed only while progress is negative.
        if (progress < 0) {
            Text("")
        }
    }
}

/**
 * 根据屏幕宽度计算图片默认展示尺寸：宽度为屏幕宽度的 40%，高度按原图宽高比计算
 */
fun calcImageSize(screenWidthDp: Dp, width: Int, height: Int): DpSize {
    // A zero width falls back to a square whose side is 40% of the screen width.
    if (width == 0) {
        // Example: a 360dp screen gives a 144x144dp square. The height argument is ignored on this
        // path.
        val side = screenWidthDp * 0.4f
        return DpSize(side, side)
    }
    // The height keeps the source aspect ratio. For example, an 800x600 image on a 360dp screen
    // becomes 144 wide and 600/800 x 144 = 108dp tall. A zero height gives a zero-height box.
    val imageWidth = screenWidthDp * 0.4f
    return DpSize(imageWidth, height.toFloat() / width * imageWidth)
}
