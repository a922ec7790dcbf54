/*
 * Lets the user pick a video's cover either from thumbnails taken at even intervals through the
 * video or from a gallery image whose aspect ratio matches the video. VideoCoverScreen owns an
 * ExoPlayer for the URI and calls loadFrames on the IO dispatcher to build the thumbnail list.
 * Each thumbnail selection seeks the paused player to that frame's time. A picked image replaces
 * the player preview until a thumbnail is tapped again. The confirm button reports either the
 * selected FrameItem with Uri.EMPTY, or null with the picked image URI.
 */
package com.zalnelix.ui.blog.cover

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.ui.PlayerView
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.PlaybackSoundState
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.BitImagePick as bitImagePick
import com.zalnelix.ui.common.CrossfadeAsyncImage as showCrossfadeAsyncImage
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.video.SyncPlaybackSound
import com.zalnelix.utils.ImageUploadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun VideoCoverScreen(
    videoUri: Uri,
    modifier: Modifier = Modifier,

    onBackFn: () -> Unit,
    onConfirm: (FrameItem?, Uri) -> Unit, // 确认返回选中的帧
){
    val context = LocalContext.current
    // 初始化播放器
    val exoPlayer = remember(videoUri) {
        // Keyed on videoUri, so a new URI builds a new player, and the DisposableEffect keyed on
        // that instance releases the previous one.
        ExoPlayer.Builder(context).build().apply {
            volume = PlaybackSoundState.applyMuteToVolume()

            // Thumbnails are also taken with OPTION_CLOSEST_SYNC, so for the same timestamp both
            // the preview and the thumbnail snap to a sync frame rather than an exact frame.
            setSeekParameters(SeekParameters.CLOSEST_SYNC) // 定位到最近的同步帧
            setMediaItem(MediaItem.fromUri(videoUri))

            // prepare() alone does not start playback because playWhenReady defaults to false, so
            // the player only ever shows the frame it was seeked to.
            prepare()
        }
    }

    // 同步播放声音设置
    SyncPlaybackSound(exoPlayer)

    // 确保在组件销毁时释放播放器
     DisposableEffect(exoPlayer) {
        // Runs when the screen leaves composition and when videoUri produces a different player
        // instance.
        onDispose { exoPlayer.release() }
    }

    var frames by remember { mutableStateOf<List<FrameItem>>(emptyList()) }

    var isLoadingFrames by remember { mutableStateOf(false) }
    var selectedIndex by remember { mutableStateOf(0) } // 默认选中第一帧

    // Uri.EMPTY means no gallery image is picked; the preview, the thumbnail click handler and the
    // confirm button all test against it.
    var pickUri by remember { mutableStateOf(Uri.EMPTY) }

    // 状态变量，用于存储视频的宽和高
    var videoWidth by remember { mutableStateOf(0) }
    // Both dimensions stay 0 until the player reports a size through the listener below.
    var videoHeight by remember { mutableStateOf(0) }

    // 1. 加载视频帧
    LaunchedEffect(videoUri) {
        isLoadingFrames = true
        val loadedFrames = loadFrames(context, videoUri)
        frames = loadedFrames
        // Thumbnails replace the spinner only after loading ends; a failed or unreadable video
        // leaves an empty row.
        isLoadingFrames = false

        // 初始化默认选中第一个
        selectedIndex = 0
    }

    // 2. 当选中帧改变时，跳转到对应时间
    LaunchedEffect(selectedIndex, frames.size) {
        // The effect is keyed on frames.size as well, because selectedIndex is already 0 when the
        // frames arrive and would not otherwise trigger the first seek.
        if (frames.isNotEmpty() && selectedIndex in frames.indices) {
            val targetFrame = frames[selectedIndex]
            exoPlayer.seekTo(targetFrame.timeMs)
            // 保持暂停状态，只显示该帧
            exoPlayer.playWhenReady = false
        }
    }

    // 监听器：当视频尺寸变化时更新 State

    // 添加监听器
    DisposableEffect(exoPlayer) {
        // Writes Compose state from the player callback, so the aspect-ratio check in the picker
        // always uses the latest reported size.
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                 videoWidth = videoSize.width
                 videoHeight = videoSize.height
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            // Removing the listener on dispose stops a released player from writing into stale
            // state.
            exoPlayer.removeListener(listener)
        }
    }

    // 3. UI 布局
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        commonTopBar(
            showBackIcon = false,

            title = "编辑封面",

            onBackFn = { onBackFn() },
            // 右侧操作
            rightActions = {

                bitImagePick(
                    maxSize = 1,
                    option = MediaFilter.INSTANCE.imageOnly,

                    onSelected = { uris ->
                        val firstUri = uris.firstOrNull()

                        if (firstUri!= null) {
                            // step0: 读取封面图的分辨率
                            val imageSize = ImageUploadUtils.readImageSizeFromStream(firstUri)
                            // The ratios must be exactly equal as floats. For example, a 1080x1920
                            // image and a 720x1280 video both give 0.5625 and pass. While the
                            // video size is still 0x0, the right side is NaN, so the check fails
                            // and the mismatch toast is shown.
                            val checkRes =  if(imageSize != null) {
                                imageSize.widthAlt.toFloat() / imageSize.heightAlt == videoWidth.toFloat() / videoHeight
                            }else false

                            if(checkRes) {
                                // 选中分辨率相同的封面图
                                pickUri = firstUri
                            } else {
                                // Separates a readable but mismatched image from one whose size
                                // could not be read, so each case gets its own toast.
                                if (imageSize != null) {
                                    // 封面图与视频分辨率不同不允许选择
                                    ToastOps("请选择与视频分辨率相同的封面！").sendGroupMessage()

                                } else {
                                    // step1 : 图片尺寸读取失败
                                    ToastOps("获取封面分辨率失败，请重新选择！").sendGroupMessage()

                                }

                            }
                        }

                    }

                ){
                    Icon(
                        painter = painterResource(id = R.drawable.baseline_add_photo_alternate_24),
                        contentDescription = "封面",
                        modifier = Modifier
                            .size(22.dp)
                    )
                }
            }
        )

        // weight(1f) gives the preview whatever height the top bar, thumbnails and button leave,
        // and clipToBounds cuts off the fixed 600dp player if it is taller than that.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clipToBounds(),
            contentAlignment = Alignment.Center
        ) {
            if(pickUri != Uri.EMPTY) {
                showCrossfadeAsyncImage(
                    pickUri,
                     modifier = Modifier.fillMaxWidth().height(500.dp),
                     contentScale = ContentScale.Fit,
                )
            } else {
                // The factory runs once per view, and that is when the player is attached; the
                // view is recreated each time the picked image is cleared.
                AndroidView(

                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            useController = false // 隐藏默认控制条
                            player = exoPlayer
                        }
                    },

                    modifier = Modifier
                        .fillMaxWidth()
                        .height(600.dp)
                )
            }
        }


        // 帧缩略图列表
        if (isLoadingFrames) {
            // A 60dp spinner holds the thumbnail row's place while frames load.
            Box(Modifier
                .fillMaxWidth()
                .height(60.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(horizontal =  16.dp), // 左右留白
            ) {
                itemsIndexed(frames) { index, frame ->
                    val isSelected = index == selectedIndex
                    // Tapping any thumbnail also clears a picked image, which switches the preview
                    // back to the player and makes confirm return the frame.
                    val onClick =  remember(index) { { pickUri = Uri.EMPTY ;selectedIndex = index } }

                    ThumbnailItem(
                        frame = frame,
                        isSelected = isSelected ,
                        onClick = onClick
                    )

                }
            }
        }


        // 底部操作按钮
        Button(
            onClick = {
                if (pickUri != Uri.EMPTY) {
                    // A picked image takes priority over the selected frame.
                    onConfirm(null, pickUri)
                } else {
                    // With no frames loaded, pressing confirm does nothing.
                    if (frames.isNotEmpty() && selectedIndex in frames.indices) {
                        onConfirm(frames[selectedIndex],  Uri.EMPTY)
                    }
                }
                      },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text("确定")
        }
        Spacer(modifier= Modifier.height(30.dp))
    }
}

// 按视频时长均匀抽取 10 或 20 帧，缩放为宽 200px 的缩略图
suspend fun loadFrames(context: Context, uri: Uri): List<FrameItem> = withContext(Dispatchers.IO) {
    val retriever = MediaMetadataRetriever()
    val frames = mutableListOf<FrameItem>()
    try {
        retriever.setDataSource(context, uri)
        // A missing or non-numeric duration becomes 0 and returns an empty list before any frame
        // is read.
        val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        if (durationMs <= 0L) {
            return@withContext emptyList()
        }
        // For example, 15000 ms gives 10 frames at 0, 1500 … 13500 ms, and 45000 ms gives 20
        // frames every 2250 ms.
        val frameCount = if (durationMs < 20000L) 10 else 20
        val interval = durationMs / frameCount
        for (i in 0 until frameCount) {
            // The timestamp is computed as a Long from i each time, so rounding never builds up
            // across frames.
            val timeMs = i * durationMs / frameCount
            // getFrameAtTime takes microseconds, hence the factor of 1000.
            val frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            if (frame != null) {
                val scale = 200.toFloat() / frame.width
                // Width is fixed at 200px and height keeps the aspect ratio. For example,
                // 1920x1080 scales by about 0.104 to 200x112; coerceAtLeast(1) prevents a zero
                // height.
                val scaled = Bitmap.createScaledBitmap(frame, 200, (frame.height * scale).toInt().coerceAtLeast(1), true)
                // createScaledBitmap returns the source itself when the size is unchanged, so the
                // original is recycled only when it is a separate bitmap.
                if (scaled != frame) {
                    frame.recycle()
                }
                // Frames that return null are skipped, so a FrameItem's index can differ from its
                // position in the list.
                frames.add(FrameItem(i, timeMs, scaled))
            }
        }
    } catch (e: Exception) {
        // Any failure ends extraction early, and the frames collected so far are still returned.
        e.printStackTrace()
    } finally {
        // The retriever is released on every path, including the early return for a zero duration.
        retriever.release()
    }
    frames
}
