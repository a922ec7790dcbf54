/*
 * Draws a publishing progress row and builds status labels for publishing stages. PublishProgress
 * loads a cover Uri into a 120 dp thumbnail with rounded corners. It dims the thumbnail with a
 * translucent overlay that holds the progress text and places a subtitle to its right. stageText
 * maps a stage and a percentage to a Chinese status string.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.state.VideoStage as PublishStage
import app.ui.shape.CornerShapes
import theme.textColor as overlayTextColor
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds

@Composable
fun PublishProgress(
    cover: Uri,
    publishProgress: String,
    subtitle: String? = null,
) {
    // The local shadows the parameter, so a null subtitle falls back to the localized uploading
    // message. An explicit empty string is kept as it is.
    val subtitle = subtitle ?: stringResource(StringResourceIds.uploading_work)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .height(188.dp)
            .padding(start = 30.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CornerShapes.withRadius(11.8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // Coil shows the loading mipmap while the cover decodes and the failure mipmap if the
            // load fails. This inner clip uses the same 11.8 dp corners as the enclosing Box.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(cover)
                    .placeholder(MipmapRes.loading)
                    .error(MipmapRes.img_load_fail)
                    .build(),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CornerShapes.withRadius(11.8.dp)),
                contentScale = ContentScale.Crop,
            )
            // This Box is declared after the image, so it is drawn on top. Its #111111 background
            // at 40% alpha darkens the thumbnail under the centered progress text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(CornerShapes.withRadius(11.8.dp))
                    .background(Color(0xFF111111).copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = publishProgress,
                    fontSize = 16.sp,
                    color = overlayTextColor
                )
            }
        }
        Spacer(modifier = Modifier.width(30.dp))
        Text(
            text = subtitle,
            fontSize = 14.sp,
            color = Color(0xFF333333),
        )
    }
}

/**
 * toInt truncates toward zero, so a percent of 42.9 shows as 42%. Only the compressing and
 * transcoding stages show the percentage, and Idle and Uploading return the same text.
 */
fun stageText(stage: PublishStage, percent: Double): String {
    return when (stage) {
        PublishStage.Idle -> "正在上传作品"
        PublishStage.Preparing -> "正在准备视频"
        PublishStage.FastCompressing -> "正在快速压缩视频 ${percent.toInt()}%"
        PublishStage.Transcoding -> "正在转码视频 ${percent.toInt()}%"
        PublishStage.Uploading -> "正在上传作品"
    }
}
