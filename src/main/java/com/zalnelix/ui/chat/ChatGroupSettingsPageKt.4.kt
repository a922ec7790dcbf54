package com.zalnelix.ui.chat

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

import theme.AppTheme

/**
 * Draws a pill-shaped toggle, using thumbSize as the track width. With the defaults (48dp, 24dp)
 * the thumb is 20dp. Its x offset animates from 0 when off to 24dp (48 − 24) when on, so it sits
 * flush at either end inside the 2dp padding.
 */
@Composable
fun CustomSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    thumbSize: Dp =48.dp,
    trackHeight: Dp = 24.dp
) {
    // 动画化滑块位置
    val thumbOffset by animateDpAsState(
        targetValue = if (checked)  (thumbSize - (trackHeight/2)) else  (trackHeight/2)
    )

    // 核心布局
    Box(
        modifier = Modifier
            .width(thumbSize)
            .height(trackHeight)
            .clip(RoundedCornerShape(trackHeight/2))
            .background(
                color = if (checked) AppTheme.colors.switchTrackChecked else AppTheme.colors.switchTrackUnchecked
            )
            .clickable { onCheckedChange(!checked) }
            .padding(2.dp)
    ) {
        // 滑块主体
        Box(
            modifier = Modifier
                .size(2*(trackHeight/2)-4.dp)
                .offset(x = thumbOffset-(trackHeight/2))
                .background(
                    color = if (checked) AppTheme.colors.switchThumbChecked else AppTheme.colors.switchThumbUnchecked,
                    shape = CircleShape
                )
        )
    }
}

fun saveQrCodeToGallery(context: Context, bitmap: Bitmap) {
      val contentValues = android.content.ContentValues().apply {
          // The millisecond timestamp gives each save a distinct file name.
          put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "GroupQRCode_${System.currentTimeMillis()}.png")
          put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
          put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Bitat/")
      }


      // insert returns null when the entry can't be created; nothing is then written and the
      // caller gets no signal.
      val uri = context.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
      uri?.let {
          // use closes the stream even if compress throws, and a null stream skips writing
          // silently. PNG is lossless, so the quality value of 100 has no effect.
          context.contentResolver.openOutputStream(it)?.use { out ->
              bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
              out.flush()
          }
      }

}

@Composable
fun GroupMemberItem(
    member: V2TIMGroupMemberFullInfo,
    navHostController: AppRouteActions
) {
    // A tap on the avatar or the name opens the member's profile page.
    Column(
        modifier = Modifier.clickable {
            // userID must parse as a Long, or toLong throws when the item is tapped.
            AppRouteActions(navHostController).toOtherPage(
                OtherPageParam(
                    member.userID.toLong(),
                    member.faceUrl ?: "",
                    member.nickName ?: member.nickName
                )
            )
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 没有头像时显示应用图标
        AsyncImage(
            model = if (member.faceUrl == "") R.drawable.logo else member.faceUrl,
            contentDescription = "成员头像",
            modifier = Modifier
                .size(62.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Column {
            Text(
                text = if (member.nickName == "") "未知用户" else member.nickName,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
