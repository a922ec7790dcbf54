/*
 * Renders one chat message that shares a blog post as a left- or right-aligned card, with an
 * optional timestamp, avatar, group sender name, send-status indicator and hint line. The message
 * content is parsed as a blog id and fetched through BlogViewModel4; the result lands in a
 * remembered state holder that the card reads on every recomposition. Until the fetch delivers,
 * the card draws the default Blog. The card records its own root position on each layout, so a
 * long press can report where the card is and a tap can hand the currently loaded Blog to onClick.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.ui.component.encodeUrl
import com.zalnelix.viewModel.BlogViewModel4
import app.util.toDesignWidthDp
import app.dto.resp.Blog
import logging.LogTag
import logging.Logger

@Composable
fun ShareMsg(
    po: ChatMessageItem,
    isContinuous: Boolean,
    viewModelProvider: ViewModelProvider,
    showTime: Boolean,
    hideAvatar: Boolean = false,
    goProfile: (Boolean) -> Unit,
    onFollow: (() -> Unit)? = null,
    index: Int,
    senderId: Int? = null,
    onClick: (Blog) -> Unit,
    longPress: (Offset) -> Unit,
    reSendFn: (ChatMessageItem) -> Unit
) {
    // The view model comes from the caller's provider, so cards built with the same provider share
    // one BlogViewModel4 instance.
    val blogViewModel: BlogViewModel4 = viewModelProvider[BlogViewModel4::class]
    // 消息卡片在根布局中的位置，长按时回传
    var positionSize by remember { mutableStateOf(Offset.Zero) }
    // The remember has no key, so a value loaded for an earlier id stays on screen until a new
    // fetch replaces it.
    val blog = remember { mutableStateOf(Blog()) }

    // po.content must hold a decimal Long id, or toLong throws. The effect restarts only when that
    // id changes. An empty result list leaves blog untouched, so the previous or default Blog
    // keeps showing.
    LaunchedEffect(po.content.toLong()) {
        blogViewModel.fetchBlogById(po.content.toLong()) {
            it.firstOrNull()?.let { b -> blog.value = b }
        }
    }

    // Own messages use End alignment for the column and TopEnd for the avatar and bubble; all
    // others use Start and TopStart.
    val (alignment, horizontalAlignment) = if (po.isSelfMsg) {
        Pair(Alignment.End, Alignment.TopEnd)
    } else {
        Pair(Alignment.Start, Alignment.TopStart)
    }

    // The gap above the timestamp is 5.dp when this message continues a run and 25.dp otherwise;
    // timeMsg receives it together with showTime.
    val topGap = (if (isContinuous) 5 else 25).dp

    val bottomGap = 10.toDesignWidthDp()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = alignment
    ) {
        timeMsg(po.time, topGap, showTime)

        Box(contentAlignment = Alignment.TopStart) {

            // With hideAvatar set, the avatar is skipped here, and avatarGap below drops to 0.dp
            // so the bubble column starts at the top of the Box.
            if (!hideAvatar) {
                avatarWithFollow(
                    po.avatar,
                    Modifier
                        .align(horizontalAlignment)
                        .padding(vertical = 10.dp),
                    48,
                    onProfile = {
                        goProfile(po.isSelfMsg)
                    },
                    onFollow = onFollow
                )
            }

            val leadGap = dimensionResource(DimenRes.msg_Horizontal)
            // The top padding pushes the bubble column below the avatar's top edge, because the
            // avatar and this column are stacked in the same Box.
            val avatarGap = if (!hideAvatar) dimensionResource(DimenRes.msgPadding) else 0.dp
            val followGap = dimensionResource(DimenRes.msg_Horizontal)
            Column(
                modifier = Modifier
                    .align(horizontalAlignment)
                    .padding(
                        start = leadGap,
                        top = avatarGap,
                        end = followGap,
                        bottom = 0.dp
                    ),
                horizontalAlignment = alignment
            ) {

                // The sender name appears only when roomType is 2 and avatars are shown.
                if (po.roomType == 2 && !hideAvatar) {
                    /**
                     * 消息发送人 (如果不是对话模式 展示发送人名称)
                     */
                    GroupMessageSender(
                        po.name,
                        senderId,
                        po.isSelfMsg,
                        modifier = Modifier.padding(
                            horizontal = 30.toDesignWidthDp()
                        )
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // For own messages the status indicator comes before the bubble, which puts it
                    // on the bubble's inner side because the row is end-aligned. Status 2 shows no
                    // indicator.
                    if (po.isSelfMsg) {
                        if (po.msgStatus != 2) {
                            chatStatusMsg(po, index, reSendFn)

                        }
                    }

                    // clip comes before pointerInput, so the clipped shape bounds the card.
                    // onGloballyPositioned overwrites positionSize after every layout pass.
                    Box(
                        modifier = Modifier
                            .padding(
                                horizontal = 30.toDesignWidthDp(),
                                vertical = bottomGap
                            )
                            .fillMaxWidth(0.68f)
                            .width(378.toDesignWidthDp())
                            .clip(if (po.isSelfMsg) myShape else otherShape)
                            .background(Color.Unspecified)
                            .onGloballyPositioned { coord ->
                                positionSize = coord.positionInRoot()
                            }
                            .pointerInput(longPress, onClick) {
                                // The detector restarts when the callbacks change, so it calls the
                                // current ones. Both handlers read state at the moment of the
                                // gesture: a long press reports the latest recorded position, and
                                // a tap before loading finishes hands over the default Blog.
                                detectTapGestures(
                                    onLongPress = { longPress.invoke(positionSize) },
                                    onTap = { onClick.invoke(blog.value) },
                                )
                            }

                        ,
                        contentAlignment = Alignment.TopStart
                    ){
                        // A Blog of type 1 renders its text, capped at 6 lines. Any other type
                        // value renders the image at blog.value.url.
                        if(blog.value.type == 1){
                            Text(
                                blog.value.content,
                                maxLines = 6
                            )
                        }else{
                            // Both cache keys come from the message rather than from the URL. For
                            // example, time 100 and content "42" give "custom_key_100_42", so this
                            // message always reuses the same memory and disk entries even if the
                            // URL changes.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(encodeUrl(blog.value.url))
                                    .memoryCacheKey("custom_key_${po.time}_${po.content}")  // 设置自定义的 memoryCacheKey
                                    .diskCacheKey("custom_key_${po.time}_${po.content}")
                                    .listener(object : ImageRequest.Listener {
                                        override fun onStart(request: ImageRequest) {
                                        }

                                        override fun onCancel(request: ImageRequest) {
                                        }

                                        // Only the error and success callbacks do anything, and
                                        // they only log. Each reads blog.value.url when the
                                        // callback runs, not when the request was built.
                                        override fun onError(
                                            request: ImageRequest,
                                            result: ErrorResult,
                                        ) {
                                            Logger.log(
                                                LogTag.Profile,
                                                "MediaItem 图片加载失败 data:${blog.value.url}"
                                            )
                                        }

                                        override fun onSuccess(
                                            request: ImageRequest,
                                            result: SuccessResult,
                                        ) {
                                            Logger.log(
                                                LogTag.Profile,
                                                "收藏图片加载成功 data:${blog.value.url}"
                                            )
                                        }
                                    })
                                    .placeholder(MipmapRes.loading)
                                    .error(MipmapRes.img_placeholder)
                                    .build(),
                                contentDescription = "",
                                modifier = Modifier
                                    .fillMaxSize(),
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    // For other users' messages the indicator follows the bubble, which again
                    // keeps it on the inner side. It is skipped for status 2, as on the
                    // own-message branch.
                    if (!po.isSelfMsg){
                        if (po.msgStatus != 2) {
                            chatStatusMsg(po, index, reSendFn)
                        }
                    }
                }
                // hintMsg gets the raw status, along with a flag that is true only for status 3,
                // -2 or -3.
                hintMsg(po.msgStatus, po.msgStatus == 3 || po.msgStatus == -2 || po.msgStatus == -3)
                // A negative index adds an empty Text below the hint.
                if (index < 0) Text("")
            }
        }
    }
}
