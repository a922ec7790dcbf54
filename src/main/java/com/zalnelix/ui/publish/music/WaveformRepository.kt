/*
 * Draws a scrollable audio waveform with two draggable handles that select a time range, and
 * provides helpers to get the bar data and to cut the file. extractAmplitudes turns a file into
 * amplitudes scaled to 0..100, and WaveformEditor draws one bar per value inside a LazyRow. The
 * handles live as pixel x positions. They are turned into seconds by barHeightAt and
 * timeToBarIndex and back by computeXFromSeconds, and all three read the same LazyListState scroll
 * values. The chosen seconds go out through onRangeChanged, and a caller can pass such a range to
 * trimAudio.
 */
package com.zalnelix.ui.publish.music

import android.content.Context
import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import com.arthenica.ffmpegkit.FFmpegKit
import com.linc.amplituda.Amplituda
import com.linc.amplituda.AmplitudaResult
import com.linc.amplituda.Compress
import com.linc.amplituda.callback.AmplitudaErrorListener
import com.linc.amplituda.callback.AmplitudaSuccessListener
import com.linc.amplituda.exceptions.AmplitudaException
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

// 将横坐标换算为秒数（按波形条索引比例，限制在 0..时长 之间）
private fun barHeightAt(
    count: Int,
    durationSec: Float,
    listState: LazyListState,
    padPx: Float,
    stridePx: Float,
    x: Float
): Float {
    // Returns 0 s when there are no bars or no duration, so the division by count below never sees
    // zero.
    if (count <= 0 || durationSec <= 0f) return 0f
    val index = timeToBarIndex(listState, padPx, stridePx, x)
    val cnt = count.toFloat()
    // Clamping lets a handle left of the first bar read as 0 s and one past the last bar read as
    // the full length. With 200 bars over 60 s, x 3000 gives index 246, which is clamped to 200,
    // so the result is 60 s.
    val clamped = index.coerceIn(0f, cnt)
    val ratio = clamped / cnt
    // With 200 bars over 60 s, padPx 48, stride 12 and no scroll, x 648 gives index 50 and ratio
    // 0.25, so the result is 15 s.
    return ratio * durationSec
}

// 波形条列表内容
internal fun LazyListScope.waveformLazyRow(
    waveforms: List<Int>,
    count: Int,
    durationSec: Float,
    clipStartSec: Float,
    clipEndSec: Float,
    playheadSec: Float,
    barWidth: Dp
) {
    itemsIndexed(waveforms) { idx, amplitude ->
        val heightDp = (amplitude / 100f) * 56f
        // Each bar's time is its share of the bar count, so bar 50 of 200 over 60 s sits at 15 s.
        val barTime = (idx.toFloat() / count) * durationSec
        val isInClip = barTime >= clipStartSec && barTime <= clipEndSec
        // A bar is highlighted only when it is inside the clip range passed in and at or before
        // the playhead. These bounds come from the parameters, not from the handle positions.
        val barColor = if (barTime <= playheadSec && isInClip) {
            Color(0xFFFF234E)
        } else {
            Color(0xFFCFCFCF)
        }
        WaveformBar(heightDp.toInt(), width = barWidth, height = 56.dp, color = barColor, minHeight = 10.dp)
    }
}

// 选区上下边框
private fun DrawScope.drawSelectionBand(
    isDark: Boolean,
    leftHandleX: Float,
    rightHandleX: Float
) {
    // Stays non-negative if the handles ever cross, so the lines below never run backwards.
    val fillWidth = (rightHandleX - leftHandleX).coerceAtLeast(0f)
    // The lower line sits at 54 dp, near the bottom of the 60 dp box that the canvas covers.
    val bandY = 54.dp.toPx()

    // Both lines start 16 dp right of leftHandleX because the left handle box covers
    // leftHandleX..+16 dp. They end at rightHandleX, where the right handle box begins, so the
    // band joins the inner edges of the two handles.
    drawLine(
        color = if (isDark) Color.White else Color(0xFF111111),
        start = Offset(leftHandleX + 16.dp.toPx(), 0f),
        end = Offset(leftHandleX + fillWidth, 0f),
        strokeWidth = 2.dp.toPx()
    )
    drawLine(
        color = if (isDark) Color.White else Color(0xFF111111),
        start = Offset(leftHandleX + 16.dp.toPx(), bandY),
        end = Offset(leftHandleX + fillWidth, bandY),
        strokeWidth = 2.dp.toPx()
    )
}

/**
 * Keeps the handle positions in composition state and converts them to seconds for onRangeChanged.
 * It limits each drag so the selection never gets shorter than minClipDurationSec, checked in both
 * pixels and seconds.
 */
@Composable
fun WaveformEditor(
    waveforms: List<Int>,
    durationSec: Float,
    modifier: Modifier = Modifier,
    barWidth: Dp = 3.dp,
    barSpacing: Dp = 1.dp,
    horizontalPadding: Dp = 16.dp,
    playheadSec: Float = 0f,
    clipStartSec: Float = 0f,
    clipEndSec: Float = 0f,
    barColor: Color = Color.Magenta,
    handleWidth: Dp = 2.dp,
    minClipDurationSec: Float = 15f,
    onClipChanged: (Float) -> Unit = {},
    onRangeChanged: (Float, Float) -> Unit = { _, _ -> },
) {
    val isDark = isSystemInDarkTheme()
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    val barWidthPx = with(density) { barWidth.toPx() }
    val spacingPx = with(density) { barSpacing.toPx() }
    val padPx = with(density) { horizontalPadding.toPx() }
    // The stride is the distance between the starts of neighbouring bars, matching the LazyRow's
    // spacedBy(barSpacing).
    val stridePx = barWidthPx + spacingPx
    val handleWidthPx = with(density) { handleWidth.toPx() }
    val barsCount = waveforms.size

    // Holds 1 until onSizeChanged reports the real box width.
    var containerWidthPx by remember { mutableStateOf(1f) }
    // Handle x values are in pixels inside the Box. They start at padPx, where the first bar sits
    // because of the LazyRow content padding, until the effect below places them.
    var leftHandleX by remember { mutableStateOf(padPx) }
    var rightHandleX by remember { mutableStateOf(padPx) }
    // The minimum clip as a pixel width: 15 s of a 60 s track with 200 bars and a 12 px stride
    // gives 600 px. It is recomputed when any key changes.
    val minClipWidthPx by remember(minClipDurationSec, durationSec, barsCount, stridePx) {
        mutableStateOf(minClipDurationSec / durationSec * barsCount * stridePx)
    }

    // 初始化左右手柄位置：左侧在 0 秒，右侧在最短片段时长处
    LaunchedEffect(durationSec, barsCount, containerWidthPx) {
        // containerWidthPx starts at 1, so this holds on the first run. The effect runs again on
        // every size change, and each run moves both handles back to 0 s and the minimum-clip end,
        // replacing any dragged positions.
        if (containerWidthPx > 0f) {
            val startX = computeXFromSeconds(barsCount, durationSec, padPx, listState, stridePx, 0f)
            // The right handle starts at the minimum clip length, or at the whole track when the
            // track is shorter.
            val endSec = minOf(minClipDurationSec, durationSec)
            val endX = computeXFromSeconds(barsCount, durationSec, padPx, listState, stridePx, endSec)
            leftHandleX = startX
            rightHandleX = endX
        }
    }

    // Handle seconds are read through the current scroll position, so scrolling the bars changes
    // the reported times even when the handles stay still.
    val leftTimeSec by derivedStateOf {
        barHeightAt(barsCount, durationSec, listState, padPx, stridePx, leftHandleX)
    }
    val rightTimeSec by derivedStateOf {
        barHeightAt(barsCount, durationSec, listState, padPx, stridePx, rightHandleX)
    }

    // Fires after composition whenever either edge changes, including the first placement by the
    // effect above.
    LaunchedEffect(leftTimeSec, rightTimeSec) {
        onRangeChanged(leftTimeSec, rightTimeSec)
    }

    // The playhead is kept inside the selection before it is mapped to an x position.
    val clampedPlayheadSec by derivedStateOf { playheadSec.coerceIn(leftTimeSec, rightTimeSec) }
    val playheadX by derivedStateOf {
        computeXFromSeconds(barsCount, durationSec, padPx, listState, stridePx, clampedPlayheadSec)
    }
    animateFloatAsState(
        targetValue = playheadX,
        animationSpec = tween(durationMillis = 250),
        label = "playheadAnim"
    )

    var leftDrag by remember { mutableStateOf(false) }
    var rightDrag by remember { mutableStateOf(false) }

    Column(modifier = modifier.padding(horizontal = horizontalPadding)) {
        // Leaves room above the box for the time chips, which are offset 20 dp upward.
        Spacer(modifier = Modifier.height(20.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .onSizeChanged { containerWidthPx = it.width.toFloat() }
        ) {
            // The horizontal content padding puts the first bar at padPx inside the box, which is
            // the origin the conversion helpers assume.
            LazyRow(
                modifier = Modifier.matchParentSize(),
                state = listState,
                contentPadding = PaddingValues(horizontal = horizontalPadding),
                horizontalArrangement = Arrangement.spacedBy(barSpacing)
            ) {
                waveformLazyRow(
                    waveforms = waveforms,
                    count = barsCount,
                    durationSec = durationSec,
                    clipStartSec = clipStartSec,
                    clipEndSec = clipEndSec,
                    playheadSec = playheadSec,
                    barWidth = barWidth
                )
            }

            // Drawn on top of the bars, so the band lines overlay the waveform.
            Canvas(modifier = Modifier.matchParentSize().offset(y = 1.dp)) {
                drawSelectionBand(isDark, leftHandleX, rightHandleX)
            }

            // The right handle may go no further than padPx from the box's right edge.
            val maxX = containerWidthPx - padPx

            if (leftDrag) {
                // The chip shows only while the handle is dragged. It is shifted left by 8 dp and
                // raised 20 dp into the spacer above.
                TimeChip(
                    modifier = Modifier.offset {
                        IntOffset(leftHandleX.toInt() - 16.dp.roundToPx() / 2, (-20).dp.roundToPx())
                    },
                    text = formatTime(leftTimeSec)
                )
            }

            // 左手柄
            Column(
                modifier = Modifier.offset { IntOffset(leftHandleX.toInt(), 0) },
                horizontalAlignment = Alignment.Start
            ) {
                // Sets the minimum interactive size to 64 dp for minimumInteractiveComponentSize
                // below, so the touch area can be larger than the 16 dp wide handle.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 64.dp) {
                    val drag = rememberDraggableState { dx ->
                        val limitX = (rightHandleX - minClipWidthPx).coerceAtLeast(padPx)
                        val newX = (leftHandleX + dx).coerceIn(padPx, limitX)
                        val leftSec = barHeightAt(barsCount, durationSec, listState, padPx, stridePx, newX)
                        // A move that would leave less than the minimum in seconds is dropped
                        // outright, so the handle stays where it was instead of snapping to the
                        // limit.
                        if (rightTimeSec - leftSec >= minClipDurationSec) {
                            leftHandleX = newX
                        }
                    }
                    // The handle is 16 by 56 dp, with only its outer left corners rounded.
                    Box(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .height(56.dp)
                            .width(16.dp)
                            .minimumInteractiveComponentSize()
                            .clip(
                                RoundedCornerShape(
                                    topStart = 16.dp,
                                    topEnd = 0.dp,
                                    bottomEnd = 0.dp,
                                    bottomStart = 16.dp
                                )
                            )
                            .background(if (isDark) Color.White else Color(0xFF111111))
                            .draggable(
                                state = drag,
                                orientation = Orientation.Horizontal,
                                onDragStarted = { leftDrag = true },
                                onDragStopped = { leftDrag = false }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // A 2 by 20 dp grip in the opposite colour, centred in the handle.
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(20.dp)
                                .clip(RoundedCornerShape(1.dp))
                                .background(if (isDark) Color(0xFF111111) else Color.White)
                        )
                    }
                }
            }

            if (rightDrag) {
                TimeChip(
                    modifier = Modifier.offset {
                        // Placed like the left chip, but anchored to the right handle's x.
                        IntOffset(rightHandleX.toInt() - 16.dp.roundToPx() / 2, (-20).dp.roundToPx())
                    },
                    text = formatTime(rightTimeSec)
                )
            }

            // 右手柄
            Column(
                modifier = Modifier.offset { IntOffset(rightHandleX.toInt(), 0) },
                horizontalAlignment = Alignment.Start
            ) {
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 64.dp) {
                    val drag = rememberDraggableState { dx ->
                        val minX = (leftHandleX + minClipWidthPx).coerceAtMost(maxX)
                        val newX = (rightHandleX + dx).coerceIn(minX, maxX)
                        // The check below compares against leftTimeSec as read through the current
                        // scroll, the same conversion the left handle uses.
                        val newRightSec = barHeightAt(barsCount, durationSec, listState, padPx, stridePx, newX)
                        // The span is checked in seconds as well as in pixels.
                        if (newRightSec - leftTimeSec >= minClipDurationSec) {
                            rightHandleX = newX
                        }
                    }
                    // The right handle box starts at rightHandleX and extends right, with its
                    // outer right corners rounded.
                    Box(
                        modifier = Modifier
                            .align(Alignment.Start)
                            .height(56.dp)
                            .width(16.dp)
                            .minimumInteractiveComponentSize()
                            .clip(
                                RoundedCornerShape(
                                    topStart = 0.dp,
                                    topEnd = 16.dp,
                                    bottomEnd = 16.dp,
                                    bottomStart = 0.dp
                                )
                            )
                            .background(if (isDark) Color.White else Color(0xFF111111))
                            .draggable(
                                state = drag,
                                orientation = Orientation.Horizontal,
                                onDragStarted = { rightDrag = true },
                                onDragStopped = { rightDrag = false }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(20.dp)
                                .clip(RoundedCornerShape(1.dp))
                                .background(if (isDark) Color(0xFF111111) else Color.White)
                        )
                    }
                }
            }
        }
    }
}

// 将秒数换算为容器内的横坐标（考虑列表滚动位置）
private fun computeXFromSeconds(
    count: Int,
    totalDur: Float,
    padPx: Float,
    listState: LazyListState,
    stridePx: Float,
    sec: Float
): Float {
    if (count <= 0 || totalDur <= 0f) return padPx
    // Inverse of timeToBarIndex. With 200 bars over 60 s, a stride of
    // 12 px and no scroll, 15 s maps to bar 50, so padPx + 600. Returns padPx when there are no
    // bars or no duration.
    return padPx - listState.firstVisibleItemScrollOffset +
        (sec / totalDur * count - listState.firstVisibleItemIndex) * stridePx
}

// 将横坐标换算为波形条索引（考虑列表滚动位置）
private fun timeToBarIndex(listState: LazyListState, padPx: Float, stridePx: Float, x: Float): Float {
    // The position is measured from where the first item's left edge sits after scrolling. With
    // padPx 48, stride 12 and no scroll, x 60 gives index 1.
    return listState.firstVisibleItemIndex +
        (x - (padPx - listState.firstVisibleItemScrollOffset)) / stridePx
}

private fun formatTime(sec: Float): String {
    // Truncates to whole seconds and shows negative input as zero.
    val total = sec.coerceAtLeast(0f).toInt()
    val m = total / 60
    val s = total % 60
    // 125.9 s gives 02:05. Minutes do not roll into hours, so 3725 s gives 62:05.
    return "%02d:%02d".format(m, s)
}

// FFmpeg / 音频解析
suspend fun trimAudio(context: Context, filePath: String, startSec: Float, endSec: Float): File = withContext(Dispatchers.IO) {
    // Runs on the IO dispatcher and checks, in order, a non-blank path, an existing file and a
    // positive length, throwing before FFmpeg starts.
    require(filePath.isNotBlank()) { "❌ filePath 不能为空" }
    if (!File(filePath).exists()) {
        throw IllegalArgumentException("❌ 输入文件不存在: $filePath")
    }
    require(endSec > startSec) { "❌ 结束时间必须大于开始时间" }

    val format = ".m4a"
    // The timestamp gives each call its own output file in the app cache, which the caller then
    // owns.
    val dst = File(context.cacheDir, "trimmed_${System.currentTimeMillis()}$format")
    if (dst.exists()) dst.delete()

    val durationSec = endSec - startSec
    // Locale.US keeps a dot as the decimal mark, so 12.5..27.5 s becomes -ss 12.500 -t 15.000.
    // Putting -ss before -i seeks in the input. -vn drops any video, and the audio is encoded to
    // AAC at 192k with faststart.
    val arguments = arrayOf(
        "-hide_banner",
        "-loglevel", "error",
        "-ss", String.format(Locale.US, "%.3f", startSec),
        "-t", String.format(Locale.US, "%.3f", durationSec),
        "-i", filePath,
        "-vn",
        "-c:a", "aac",
        "-b:a", "192k",
        "-movflags", "+faststart",
        dst.absolutePath
    )
    // This joined string is only logged. The command runs from the array, so a path containing
    // spaces stays one argument.
    val command = arguments.joinToString(" ")

    Log.e("FFmpegCMD", "FFmpeg command: $command")

    // executeWithArguments runs synchronously and holds this IO thread until FFmpeg finishes.
    val session = FFmpegKit.executeWithArguments(arguments)
    Log.e("FFmpegLogs", session.output)

    // Throws with FFmpeg's failure trace when the return code is the error value. Otherwise the
    // new file is returned.
    if (session.returnCode.isValueError) {
        throw IllegalStateException("❌ FFmpeg 裁剪失败: ${session.failStackTrace}")
    }

    dst
}

// 提取振幅并按最大值归一化到 0..100
suspend fun extractAmplitudes(context: Context, file: File): List<Int> = suspendCancellableCoroutine { cont ->
    val amplituda = Amplituda(context)
    // Processing is deferred: results arrive through the listeners passed to get below.
    val processor = amplituda.processAudio(file, Compress.withParams(4, 1))

    // Exactly one of the two listeners resumes the coroutine, with either the scaled list or the
    // error.
    processor.get(
        object : AmplitudaSuccessListener<File> {
            override fun onSuccess(result: AmplitudaResult<File>) {
                val list = result.amplitudesAsList()
                // Values are scaled so the largest becomes 100, so [5, 20, 40] gives [12, 50,
                // 100]. An empty list stays empty. An all-zero list gives 0/0 = NaN for each item,
                // which toInt turns into 0.
                val maxVal = list.maxOrNull()?.toFloat() ?: 1f
                val normalized = list.map { ((it / maxVal) * 100).toInt() }
                cont.resume(normalized)
            }
        },
        object : AmplitudaErrorListener {
            override fun onError(e: AmplitudaException) {
                cont.resumeWithException(e)
            }
        }
    )
}

@Composable
private fun TimeChip(modifier: Modifier, text: String) {
    // The outer bottom padding comes before the background, so it leaves a 4 dp gap below the
    // white chip.
    Box(
        modifier = modifier
            .padding(bottom = 4.dp)
            .background(Color.White, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    ) {
        Text(text = text, color = Color.Black, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Uses the amplitude directly as a dp height inside a fixed-height box. The bar is centred, so it
 * grows up and down from the middle.
 */
@Composable
fun WaveformBar(
    amplitude: Int,
    modifier: Modifier = Modifier,
    width: Dp = 5.dp,
    height: Dp = 80.dp,
    color: Color = Color.Blue,
    minHeight: Dp = 8.dp
) {
    // A height under minHeight is raised to it, so silent parts still show a visible stub.
    val barHeight = remember(amplitude) { max(amplitude.dp, minHeight) }
    Box(
        modifier = modifier.width(width).height(height),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .width(width)
                .height(barHeight)
                .clip(RoundedCornerShape(50))
                .background(color)
        )
    }
}
