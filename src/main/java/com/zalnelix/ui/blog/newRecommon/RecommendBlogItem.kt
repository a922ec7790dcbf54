package com.zalnelix.ui.blog.newRecommon

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.CachedImage
import app.dto.resp.Blog
import androidx.media3.exoplayer.ExoPlayer

/**
 * One blog of the recommend list: the author's avatar and name, the text, the picture or the video
 * and the like, comment and share counts. Tapping the author opens
 * the author's page; tapping the rest opens the blog.
 */
@Composable
fun RecommendBlogItem(
    blog: Blog,
    player: ExoPlayer?,
    videoManager: VideoManager,
    isCurrentPage: Boolean,
    resKey: String,
    navController: AppRouteActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    openBlogDetail: (Blog) -> Unit,
    openVideo: (Blog) -> Unit
) {
    val isVideo = blog.type == 4 || blog.type == 5
    // Width over height of the cover, kept between 3:4 and 16:9; a cover without a size is square.
    val ratio = blog.coverSize.let {
        if (it.width > 0 && it.height > 0) (it.width.toFloat() / it.height).coerceIn(0.75f, 1.78f) else 1f
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { openBlogDetail(blog) }
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics { contentDescription = "Blog ${blog.id}" },
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.clickable {
                navController.navigateToOtherPage(OtherPageParam(blog.userId, blog.profile, blog.nickname))
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            CachedImage(
                cacheKey = "avatar_" + blog.userId,
                imageUrl = blog.profile,
                modifier = Modifier.size(36.dp).clip(CircleShape)
            )
            Spacer(Modifier.width(8.dp))
            Text(blog.nickname, style = MaterialTheme.typography.titleSmall, maxLines = 1)
        }
        if (blog.content.isNotEmpty()) {
            Text(
                blog.content,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (isVideo && blog.videoUrl.isNotEmpty()) {
            // The current blog's video plays in place (the page starts it); the others show their cover.
            NewBlogVideo(
                aspectRatio = ratio,
                height = ((LocalConfiguration.current.screenWidthDp - 32) / ratio).toInt(),
                visibleState = isCurrentPage,
                player = player,
                videoManager = videoManager,
                url = blog.videoUrl,
                cover = blog.coverUrl,
                cacheKey = resKey,
                shareKey = blog.uniqueKey,
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = animatedContentScope,
                click = { openVideo(blog) },
                longClick = {}
            )
        } else if (blog.coverUrl.isNotEmpty()) {
            CachedImage(
                cacheKey = resKey,
                imageUrl = blog.coverUrl,
                modifier = Modifier.fillMaxWidth().aspectRatio(ratio).clip(MaterialTheme.shapes.medium)
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text("♥ ${blog.likeCount}", style = MaterialTheme.typography.labelMedium)
            Text("💬 ${blog.commentCount}", style = MaterialTheme.typography.labelMedium)
            Text("↗ ${blog.shareCount}", style = MaterialTheme.typography.labelMedium)
        }
    }
}
