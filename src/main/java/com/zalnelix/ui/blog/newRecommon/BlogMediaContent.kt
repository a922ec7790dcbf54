package com.zalnelix.ui.blog.newRecommon

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import app.dto.resp.Blog
import app.dto.resp.BlogCommunityDto
import app.dto.resp.BlogTag
import app.state.AtResult
import app.state.AtState
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.viewModel.BlogPermissionViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.blog.BlogItemViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import app.dto.request.ShareBlogDto
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import states.BlogScene

/**
 * The media of a feed post, `height` pixels high (measureDisplayHeight): the video of types 4 and 5
 * (it plays while the post is current, visible and autoPlay is on), or the pictures in a row, each
 * tap going to onImageClick with its index; a long press on the video goes to onShare.
 */
@Composable
fun BlogMediaContent(
    shareKey: String,
    isCurrent: Boolean,
    isVisible: Boolean,
    visibleRatio: Float,
    autoPlay: Boolean,
    player: ExoPlayer,
    videoManager: VideoManager,
    type: Int,
    blog: Blog,
    height: Int,
    scene: BlogScene,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    topPadding: Dp,
    source: String,
    onShare: () -> Unit,
    onImageClick: (Int) -> Unit,
) {
    if (height <= 0) return
    val heightDp = with(LocalDensity.current) { height.toDp() }
    val ratio = blog.imageParams.let { if (it.width > 0 && it.height > 0) it.width.toFloat() / it.height else 1f }
    if ((type == 4 || type == 5) && blog.videoUrl.isNotEmpty()) {
        NewBlogVideo(
            aspectRatio = ratio,
            height = heightDp.value.toInt(),
            visibleState = isCurrent && isVisible && visibleRatio > 0f,
            player = player,
            videoManager = videoManager,
            url = blog.videoUrl,
            cover = blog.coverUrl,
            cacheKey = source + blog.uniqueKey,
            shareKey = shareKey.ifEmpty { blog.uniqueKey },
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedContentScope,
            topPadding = topPadding,
            autoPlay = autoPlay,
            click = { onImageClick(0) },
            longClick = onShare
        )
    } else {
        val images = blog.resource.images.ifEmpty { listOfNotNull(blog.coverUrl.ifEmpty { null }) }
        LazyRow(
            modifier = Modifier.fillMaxWidth().height(heightDp).padding(top = topPadding),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            itemsIndexed(images) { i, url ->
                CachedImage(
                    cacheKey = source + blog.uniqueKey + i,
                    imageUrl = url,
                    modifier = Modifier
                        .width(if (images.size == 1) heightDp * ratio else heightDp)
                        .height(heightDp)
                        .clickable { onImageClick(i) }
                )
            }
        }
    }
}

/** One tag of a post; with clickable a tap searches the tag. */
@Composable
fun BlogTagItem(
    tag: BlogTag,
    clickable: Boolean,
    navHostController: AppRouteActions,
    searchVm: SearchViewModel,
    blog: Blog,
    searchTag: (Long, String) -> Unit,
) {
    Text(
        "#" + tag.name,
        fontSize = 12.sp,
        modifier = Modifier
            .padding(end = 8.dp)
            .clickable(enabled = clickable) { searchTag(tag.id, tag.name) }
    )
}

/** One community a post belongs to; a tap opens the community. */
@Composable
fun CommunityItem(community: BlogCommunityDto, navHostController: AppRouteActions) {
    Text(
        community.name,
        fontSize = 12.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0x14000000))
            .clickable { navHostController.openCommunity(community.id) }
            .padding(horizontal = 10.dp, vertical = 4.dp)
    )
}

/**
 * A download of the share state ended: the item's progress dialog closes; a success shows the
 * saved note for two seconds, a failure a toast. The share state is then reset for the next one.
 */
suspend fun BlogViewModel2.onStatusChanged(result: AtResult, item: BlogItemViewModel) {
    when (result) {
        AtResult.Default -> return
        AtResult.Success -> {
            item.setDownloading(false)
            item.setSavingImages(true)
            resetStatus()
            delay(2000)
            item.setSavingImages(false)
        }
        AtResult.Fail -> {
            item.setDownloading(false)
            item.setSavingImages(false)
            showToast(ToastOps("下载失败"))
            resetStatus()
        }
    }
}

/**
 * Sends the post of the share state to the picked users as a share message, the text (when given)
 * as a message after it, and counts the shares.
 */
fun ChatViewModel2.sendShareMessage(
    userIds: List<Long>,
    state: AtState,
    msgContent: String,
    permissionVm: BlogPermissionViewModel,
) {
    val blog = state.currentBlog
    shareToUsers(userIds, blog.id, blog.shareType.toInt(), if (blog.shareType == 1.toByte()) blog.videoUrl else blog.coverUrl, true) {
        if (msgContent.isNotEmpty()) sendTextToUsers(userIds, 1, msgContent, {}, {})
    }
    viewModelScope.launch {
        MediaHttp.request(
            ShareBlogDtoEncoder(JsonUtils),
            JsonResponseDecoder(JsonUtils),
            "POST",
            MediaHttp.baseUrl + "/service/blogOps/addShares",
            ShareBlogDto(blog.id, userIds.size),
            emptyMap(),
            true
        ).await()
    }
}
