/*
 * Draws one chat message whose content is a video as a thumbnail bubble, with a centred play icon.
 * The frame size comes from the message's imageParam dimensions through calcImageSize. Frames
 * narrower than 3:4 are then stretched to a 3:4 frame. Three pieces of state are remembered: the
 * bubble's window position, the parsed video Uri and the frame size. The frame size is set when
 * first composed and set again by an effect whenever index changes. A tap opens the video preview
 * with the remembered Uri, and a long press passes the last recorded window position to the
 * caller.
 */
package com.zalnelix.ui.chat

import android.net.Uri
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.utils.ScreenUtils

/**
 * Lays out, top to bottom: time row, optional avatar and sender name, status indicator with the
 * bubble, then the hint row; isSelfMsg mirrors every alignment and side padding.
 */
@Composable
fun renderVideoMsg(
    po: ChatMessageItem,
    compact: Boolean,
    showTime: Boolean,
    index: Int,
    hideAvatar: Boolean = false,
    navController: AppRouteActions,
    senderId: Int? = null,
    goProfile: (Boolean) -> Unit,
    onFollow: (() -> Unit)? = null,
    longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit
) {
    // Written by onGloballyPositioned after each layout and read by the long-press handler, so
    // longPress gets the bubble's latest window coordinates.
    var position by remember { mutableStateOf(Offset.Zero) }

    // Parsed from po.content on first composition only; remember has no key, so this composition
    // keeps that first Uri even if po.content later differs.
    var videoUri by remember {
        mutableStateOf(Uri.parse(po.content))
    }

    // Used only for the padding passed to timeMsg below.
    val npad = if(compact){
        5.dp
    }else{
        25.dp
    }

    val screenWidth = LocalConfiguration.current.screenWidthDp
    // A message without imageParam is sized as a 150 by 150 square.
    val widthAlt = po.imageParam?.widthAlt ?: 150
    val heightAlt = po.imageParam?.heightAlt ?: 150
    // Every branch of the size choice below starts from this base frame.
    val sizeDP = calcImageSize(screenWidth.dp, widthAlt, heightAlt)

    var imgSize by remember {
        val param = po.imageParam
        // Kotlin's when takes the first matching branch, so the shared bounds go to the earlier
        // range: ratio 0.75 and ratio 1 both keep sizeDP. Only ratios below 0.75 change the frame.
        // Ratios above 4 fall to else and also keep sizeDP.
        val initialSize = when {
            // Both dimensions must be positive, which also keeps the division below from using a
            // zero height.
            param != null && param.widthAlt > 0 && param.heightAlt > 0 -> {
                val w = param.widthAlt
                val h = param.heightAlt
                // Portrait videos get a taller frame; other ratios keep the computed size
                val ratio = w.toFloat() / h.toFloat()
                when {
                    ratio in 0.75f..1f -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }

                    ratio in 1f..4f -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }

                    // For a 600 by 1000 video the ratio is 0.6, so with a 150dp base width the
                    // height becomes 150 / 0.75 = 200dp. The frame is therefore 3:4 however tall
                    // the video is.
                    ratio in 0f..0.75f -> {
                        val adjustedHeight = sizeDP.width / 0.75f
                        DpSize(sizeDP.width, adjustedHeight)
                    }

                    else -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }
                }
            }

            else -> {
                // When imageParam is null, sizeDP was built from the 150 fallback. When a
                // dimension is not positive, sizeDP was built from those raw values.
                sizeDP
            }
        }

        mutableStateOf(initialSize)
    }


    // Repeats the initializer's calculation with the po and sizeDP captured at launch. It reruns
    // only when index changes, so a new imageParam at the same index does not resize the frame.
    LaunchedEffect(index) {
        val param = po.imageParam
        imgSize = when {
            param != null && param.widthAlt > 0 && param.heightAlt > 0 -> {
                val w = param.widthAlt
                val h = param.heightAlt
                val ratio = w.toFloat() / h.toFloat()
                when {
                    ratio in 0.75f..1f -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }

                    ratio in 1f..4f -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }

                    ratio in 0f..0.75f -> {
                        val adjustedHeight = sizeDP.width / 0.75f
                        DpSize(sizeDP.width, adjustedHeight)
                    }

                    else -> {
                        DpSize(sizeDP.width, sizeDP.height)
                    }
                }
            }

            else -> {
                sizeDP
            }
        }
    }

    val align = if (po.isSelfMsg) {
        Alignment.End
    } else {
        Alignment.Start
    }

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalAlignment = align
    ) {
        // npad.value.dp rebuilds the same Dp from its float value: 5dp when compact, 25dp
        // otherwise.
        timeMsg(po.time, npad.value.dp, showTime)
        Box {
            // Hiding the avatar also drops the message column's top padding below, so the bubble
            // moves up into the avatar's space.
            if (hideAvatar.not()) {
                avatarWithFollow(
                    avatarUrl = po.avatar,
                    modifier = Modifier
                        .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                        .padding(vertical = 10.dp),
                    size = 48,
                    onClick = {
                        goProfile(po.isSelfMsg)
                    },
                    onFollow = onFollow
                )
            }
            Column(
                modifier = Modifier
                    .align(if (po.isSelfMsg) Alignment.TopEnd else Alignment.TopStart)
                    .padding(
                        start = dimensionResource(DimenRes.msg_Horizontal),
                        top = if (!hideAvatar) dimensionResource(DimenRes.msgPadding) else 0.dp,
                        end = dimensionResource(DimenRes.msg_Horizontal),
                        bottom = 0.dp
                    ),
                horizontalAlignment = if (po.isSelfMsg) Alignment.End else Alignment.Start
            ) {
                // The sender name appears only for kind 2 and only while the avatar is shown.
                if (po.kind == 2 && !hideAvatar) {
                    GroupMessageSender(
                        po.name,
                        senderId,
                        po.isSelfMsg,
                        modifier = Modifier.padding(horizontal = dimensionResource(DimenRes.spacing_16))
                    )
                }

                Box {
                    // The send status sits on the opposite side of the bubble
                    chatStatusMsg(
                        po,
                        index,
                        reSendFn,
                        modifier = Modifier.align(if (po.isSelfMsg) Alignment.CenterStart else Alignment.CenterEnd)
                    )

                    val textColor = if (po.isSelfMsg) {
                        myTextColor
                    } else {
                        otherTextColor
                    }
                    val shape = if (po.isSelfMsg) {
                        myShape
                    } else {
                        otherShape
                    }
                    // The two padding calls add up. The second adds a further spacing_16 on the
                    // side where chatStatusMsg sits, leaving room for it. Because both paddings
                    // come before onGloballyPositioned and pointerInput, the recorded position and
                    // the touch area cover only the inner bubble. Width is held between 10dp and
                    // 68% of ScreenUtils' screen width.
                    Surface(
                        modifier = Modifier
                            .padding(
                                start = dimensionResource(DimenRes.spacing_16),
                                top = 10.dp,
                                end = dimensionResource(DimenRes.spacing_16)
                            )
                            .padding(
                                start = if (po.isSelfMsg) dimensionResource(DimenRes.spacing_16) else 0.dp,
                                end = if (po.isSelfMsg) 0.dp else dimensionResource(DimenRes.spacing_16)
                            )
                            .onGloballyPositioned {
                                // Window coordinates of the padded-in area, not of the outer Box.
                                position = it.positionInWindow()
                            }
                            .pointerInput(longPress) {
                                // The gesture block is keyed on longPress, so passing a new lambda
                                // restarts detection with it.
                                detectTapGestures(
                                    onLongPress = {
                                        longPress(position)
                                    }, onTap = {
                                        if (videoUri != Uri.EMPTY) {
                                            AppRouteActions(navController).navigateToVideoPreview(videoUri)
                                        }
                                    }
                                )
                            }
                            .widthIn(10.dp, (ScreenUtils.getScreenWidth() * 0.68).dp),
                        shape = shape,
                        color = textColor,
                        shadowElevation = 4.dp,
                    ) {
                        Box {
                            // The thumbnail is loaded by Coil from po.content and cropped to fill
                            // imgSize. The placeholder shows while it loads and the failure image
                            // shows if loading fails.
                            AsyncImage(
                                modifier = Modifier.size(imgSize.width, imgSize.height),
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(po.content)
                                    .placeholder(MipmapRes.img_placeholder)
                                    .error(MipmapRes.img_load_fail)
                                    .build(),
                                contentDescription = "",
                                contentScale = ContentScale.Crop
                            )

                            // Drawn after the image inside the same Box, so the 30dp play icon
                            // sits on top at the centre.
                            SvgIcon(
                                "svg/play_icon.svg",
                                "",
                                Modifier.size(30.dp).align(Alignment.Center),
                                Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
        // The second argument is true only for msgStatus 3, -2 or -3.
        hintMsg(po.msgStatus, po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3)

        if (index < 0) {
            Text(text = "")
        }
    }
}
