/*
 * Probes, compresses, remuxes, watermarks and takes thumbnails from Android videos through
 * FFmpegKit and FFprobeKit, writing results under the app's cache directory or beside the input
 * file. compressVideo and fastCompress suspend on a cancellable continuation: they probe the
 * input, build a command string, start an asynchronous session, and let a completion callback
 * resume the coroutine with a file Uri or Uri.EMPTY, while a statistics callback turns each
 * reading into a 0–100 progress value. When the hardware H.265 session does not pass ReturnCode.b,
 * its completion callback starts transcodeWithSoftware, so the coroutine resumes from whichever
 * session finishes last. Every completion callback checks continuation.isActive before resuming,
 * and invokeOnCancellation registers a canceler for the first session started. addWatermark,
 * getVideoSize and getVideoCover report failure as null, a 0x0 size or Uri.EMPTY instead of
 * throwing.
 */
package com.zalnelix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import logging.LogTag
import logging.Logger
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.LogCallback
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.zalnelix.AppHelper
import com.zalnelix.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * 视频处理工具类
 */
object VideoUtils {
    /**
     * Integer division truncates, so the value rounds down to a multiple of 16: 1080 gives 1072,
     * and anything from 0 to 15 gives 0.
     */
    fun alignTo16(value: Int) = (value / 16) * 16

    /**
     * Holds the coded frame size and the rotation, normalized to 0..359 by probeVideoInfo.
     */
    data class VideoInfoParams(
        val width: Int,
        val height: Int,
        val rotation: Int
    )

    /**
     * 计算缩放到最大2K的尺寸（宽高对齐到16，最小16）
     */
    fun calcScaledSize(
        width: Int,
        height: Int,
        maxLongEdge: Int = 2560  // 2K 限制
    ): Pair<Int, Int> {
        val longEdge = max(width, height)
        /**
         * A zero or negative long edge returns 0 to 0 before any division, and callers treat a
         * zero dimension as failure.
         */
        if (longEdge <= 0) return 0 to 0

        /**
         * The scale is capped at 1, so smaller videos are never upscaled. Example: 5120x2880 gives
         * scale 0.5, so 2560x1440; 1920x1080 keeps scale 1.
         */
        val scale = min(1f, maxLongEdge / longEdge.toFloat())

        var tw = (width * scale).toInt()
        var th = (height * scale).toInt()

        // 对齐到 16
        tw = alignTo16(tw)
        /**
         * Alignment happens after scaling, so 1920x1080 becomes 1920x1072.
         */
        th = alignTo16(th)

        /**
         * The floor of 16 keeps very thin inputs from collapsing to a zero dimension after
         * alignment.
         */
        return max(16, tw) to max(16, th)
    }

    /**
     * 压缩视频为H.265格式，长边最大缩放到2560
     * @param inputUri 输入视频URI
     * @param onProgress 压缩进度回调，取值范围0.0-100.0
     * @return 压缩后的视频URI
     */
    suspend fun compressVideo(
        inputUri: Uri,
        onProgress: (Double) -> Unit
    ): Uri = suspendCancellableCoroutine { continuation ->
        val context = AppHelper.ctx
        // With no application context there is no cache directory, so the coroutine resumes at
        // once with Uri.EMPTY.
        if (context == null) {
            continuation.resume(Uri.EMPTY)
            return@suspendCancellableCoroutine
        }

        val outputDir = File(context.cacheDir, "video_h265")
        if (!outputDir.exists()) outputDir.mkdirs()

        // A millisecond timestamp in the name keeps successive outputs from colliding in the same
        // cache folder.
        val outputFile = File(
            outputDir,
            "compressed_${System.currentTimeMillis()}.mp4"
        )

        val inputPath = FFmpegKitConfig.n(context, inputUri)
        val info = probeVideoInfo(inputPath)

        // A zero width or height means probeVideoInfo failed or found no video stream; resuming
        // with Uri.EMPTY avoids building a scale filter with zero sizes.
        if (info.width == 0 || info.height == 0) {
            Logger.d(LogTag.Ffmpeg, "读取到视频分辨率：0")
            continuation.resume(Uri.EMPTY)
            return@suspendCancellableCoroutine
        }

        // For rotation 90 or 270, width and height swap before scaling. Example: coded 1920x1080
        // at 90 becomes 1080x1920, which calcScaledSize turns into 1072x1920.
        val logicalW = if (info.rotation % 180 == 0) info.width else info.height
        val logicalH = if (info.rotation % 180 == 0) info.height else info.width

        val (targetW, targetH) = calcScaledSize(logicalW, logicalH)
        // Only the duration comes from probeMetadata. A zero or negative duration becomes 1, so
        // the progress division never divides by zero; a reading of 1 or more then maps straight
        // to 100.
        val duration = probeMetadata(FFmpegKitConfig.n(context, inputUri)).duration
            .takeIf { it > 0 } ?: 1

        // =========================
        // 优先硬件方案 hevc_mediacodec
        // =========================
        val hwCmd = listOf(
            "-hwaccel",
            "mediacodec",

            "-i",
            FFmpegKitConfig.n(context, inputUri),

            "-vf",
            "scale=$targetW:$targetH:flags=lanczos,format=yuv420p",

            "-c:v",
            "hevc_mediacodec",
            "-bitrate_mode",
            "vbr",

            "-b:v",
            "8M",
            "-maxrate",
            "10M",
            "-bufsize",
            "20M",

            "-g",
            "120",

            "-tag:v",
            "hvc1",

            // 音频
            "-c:a",
            "aac",
            "-b:a",
            "128k",

            "-movflags",
            "+faststart",
            outputFile.absolutePath
        ).joinToString(" ")

        // The coroutine stays suspended until HwTranscodeCallback, or the software fallback it
        // starts, resumes it. StatisticsProgressCallback reports progress in the meantime, and log
        // lines are discarded.
        val hwSession = FFmpegKit.executeAsync(
            hwCmd,
            HwTranscodeCallback(
                continuation = continuation,
                onProgress = onProgress,
                outputFile = outputFile,
                context = context,
                inputUri = inputUri,
                targetW = targetW,
                targetH = targetH,
                duration = duration
            ),
            NoOpLogCallback,
            StatisticsProgressCallback(
                duration = duration,
                onProgress = onProgress
            )
        )


        // Registered after executeAsync returns, so the handler has a session id to cancel. It
        // only ever targets this hardware session.
        continuation.invokeOnCancellation(HwSessionCanceler(hwSession))
    }

    /**
     * Discards every log line from the hardware session.
     */
    object NoOpLogCallback : LogCallback {
        override fun a(log: com.arthenica.ffmpegkit.Log) {}
    }

    /**
     * Converts each statistics reading into a percentage of the duration captured when the session
     * started.
     */
    class StatisticsProgressCallback(
        val duration: Int,
        val onProgress: (Double) -> Unit
    ) : StatisticsCallback {
        override fun a(statistics: Statistics) {
            // Clamping keeps overshoot at 100 and negative readings at 0.
            val progress = (statistics.a() / duration * 100.0).coerceIn(0.0, 100.0)
            onProgress(progress)
        }
    }

    /**
     * Implements the function type that invokeOnCancellation expects. The cancellation cause is
     * ignored.
     */
    class HwSessionCanceler(val hwSession: FFmpegSession) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            cancelSession()
        }

        private fun cancelSession() {
            FFmpegKit.cancel(hwSession.getSessionId())
        }
    }

    /**
     * Burns a two-line logo badge into the bottom-left corner and writes the result beside the
     * input with a timestamped name. Returns null when there is no context, the session does not
     * pass ReturnCode.b, or anything throws.
     */
    fun addWatermark(inputFile: File, userName: String, watermarkText: String): File? {
        val context = AppHelper.ctx ?: return null
        try {
            // 临时输出文件
            val outputFile = File(inputFile.parent, "watermarked_${System.currentTimeMillis()}.mp4")
            // Removes a leftover file with the same name so the new output starts fresh.
            if (outputFile.exists()) outputFile.delete()

            val imageFile = createWatermarkImage(userName, watermarkText, context)

            // The movie filter loads the PNG as a second source inside the filter graph.
            // overlay=24:H-h-24 puts its left edge 24 px from the left and its bottom edge 24 px
            // above the frame bottom. Audio is copied unchanged, and -y overwrites the output.
            val cmdArgs = arrayOf(
                "-i", inputFile.absolutePath,
                "-vf", "movie='${imageFile?.absolutePath}'[wm];[in][wm]overlay=24:H-h-24",
                "-c:v", "hevc_mediacodec",      // 硬件编码
                "-b:v", "10M",                  // 视频码率
                "-c:a", "copy",                 // 直接拷贝音频
                "-y",
                outputFile.absolutePath
            )

            val cmd = cmdArgs.joinToString(" ")
            val session = FFmpegKit.b(cmd)
            val returnCode = session.o()
            Log.e("FFmpeg", "returnCode: $returnCode")
            if (ReturnCode.b(returnCode)) {
                return outputFile
            } else {
                // On failure the partial output is deleted, so callers never see a half-written
                // file.
                if (outputFile.exists()) outputFile.delete()
                Log.e("FFmpeg", "添加水印执行失败: ${session.h()}")
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Renders line1 and line2 beside the logo on a transparent bitmap sized in dp, saves it as a
     * PNG and returns that file, or null on any exception.
     */
    fun createWatermarkImage(line1: String, line2: String, context: Context): File? {
        try {
            // 适配 dp
            val scale = context.resources.displayMetrics.density
            val padding = (8 * scale).toInt()      // 内边距
            val gap = (5 * scale).toInt()          // 图标和文字间距
            // 定义画笔
            val paint = Paint().apply {
                color = Color.WHITE
                textSize = 8f * scale
                isAntiAlias = true
                // Set after color, because assigning WHITE restores full alpha; this order leaves
                // the text at alpha 153 of 255.
                alpha = 153 // 60% 透明度
            }
            // 测量文字
            val bounds = Rect()
            val bounds2 = Rect()
            paint.getTextBounds(line1, 0, line1.length, bounds)
            paint.getTextBounds(line2, 0, line2.length, bounds2)

            val textHeight = bounds.height() + bounds2.height()
            val lineGap = (4 * scale).toInt()
            val contentHeight = textHeight + lineGap
            val maxTextWidth = max(bounds.width(), bounds2.width())

            val logoBitmap = drawableToBitmap(
                context,
                R.drawable.at_logo,
                width = contentHeight * 1,
                height = contentHeight * 1
            )
            // The logo width follows the aspect ratio of the bitmap drawableToBitmap returns, so
            // the logo height always matches the two text lines plus their gap.
            val logoWidth = (contentHeight * (logoBitmap.width.toFloat() / logoBitmap.height)).toInt()
            val logoHeight = contentHeight
            // 总宽 = 左右 padding + 图标宽 + 间距 + 文字宽
            // 总高 = 上下 padding + 内容高
            val totalWidth = padding * 2 + logoWidth + gap + maxTextWidth
            val totalHeight = padding * 2 + logoHeight

            val bitmap =
                Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // 背景透明
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // Rescales to the computed box, in case drawableToBitmap returned a different size.
            val logo = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, true)
            canvas.drawBitmap(logo, padding.toFloat(), padding.toFloat(), null)
            // 第一行：基线位于顶部 padding 加第一行文字高度处
            val y1 = padding + bounds.height()
            // 第二行：位于第一行下方
            val y2 = y1 + lineGap + bounds2.height()
            val xText = padding + logoWidth + gap

            canvas.drawText(line1, xText.toFloat(), y1.toFloat(), paint)
            canvas.drawText(line2, xText.toFloat(), y2.toFloat(), paint)
            // The fixed file name means each call overwrites the previous badge. addWatermark uses
            // it right away by path.
            val outputFile = File(context.getExternalFilesDir(null), "pure_watermark.png")
            FileOutputStream(outputFile).use {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }

            return outputFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Remuxes without re-encoding: every stream is copied, and the moov atom is moved to the
     * front. Resumes with a cache Uri on success, or Uri.EMPTY when there is no context or the
     * session fails.
     */
    suspend fun fastCompress(
        inputUri: Uri,
        onProgress: (Double) -> Unit
    ): Uri = suspendCancellableCoroutine { continuation ->

        val context = AppHelper.ctx
        if (context == null) {
            continuation.resume(Uri.EMPTY)
            return@suspendCancellableCoroutine
        }

        val outputDir = File(context.cacheDir, "video_fast_compress")
        if (!outputDir.exists()) outputDir.mkdirs()

        val outputFile = File(
            outputDir,
            "fast_${System.currentTimeMillis()}.mp4"
        )

        val inputPath = FFmpegKitConfig.n(context, inputUri)
        // The same duration rule as compressVideo applies: a non-positive value becomes 1 so the
        // progress division stays defined.
        val duration = probeMetadata(inputPath).duration
            .takeIf { it > 0 } ?: 1

        // 不重新编码，只复制全部流并把 moov 前置
        val cmd = "-i " + FFmpegKitConfig.n(context, inputUri) +
                " -map 0 -c copy -movflags +faststart " + quote(outputFile.absolutePath)

        // FastCompressCallback resumes the coroutine, and FastCompressProgressCallback reports
        // progress meanwhile.
        val session = FFmpegKit.executeAsync(
            cmd,
            FastCompressCallback(continuation, outputFile, onProgress),
            FastCompressLogCallback,
            FastCompressProgressCallback(duration, onProgress)
        )

        // Cancelling the coroutine cancels this remux session by id.
        continuation.invokeOnCancellation(FastCompressCanceler(session))
    }

    /**
     * Reads the coded size of the first video stream. There is no rotation swap here, unlike
     * probeMetadata, and every failure path yields 0x0.
     */
    fun getVideoSize(filePath: String): ImageSize {
        val session =
            FFprobeKit.b("-v error -select_streams v:0 -show_entries stream=width,height -of json \"$filePath\"")
        if (ReturnCode.b(session.o())) {
            val output = session.n() ?: return ImageSize(0, 0)
            val streams = JSONObject(output).optJSONArray("streams")
            if (streams != null && streams.length() > 0) {
                val stream = streams.getJSONObject(0)
                val width = stream.optInt("width", -1)
                val height = stream.optInt("height", -1)
                // A -1 sentinel marks a missing key, so 0x0 is returned unless both width and
                // height were present.
                if (width != -1 && height != -1) {
                    return ImageSize(width, height)
                }
            }
        }
        return ImageSize(0, 0)
    }

    /**
     * 读取视频编码宽高及旋转角度（归一化到 0-359）
     */
    fun probeVideoInfo(videoPath: String): VideoInfoParams {
        // The multi-line argument block is joined into one line by replacing the newlines with
        // spaces. A null output short-circuits to zeros.
        val output = FFprobeKit.b(
            """
        -v error -select_streams v:0
        -show_entries stream=width,height:stream_tags=rotate:stream_side_data=rotation
        -of json "$videoPath"
    """.trimIndent().replace("\n", " ")
        ).n() ?: return VideoInfoParams(0, 0, 0)

        try {
            val streams = JSONObject(output).optJSONArray("streams")
                ?: return VideoInfoParams(0, 0, 0)
            val stream = streams.optJSONObject(0) ?: return VideoInfoParams(0, 0, 0)
            val width = stream.optInt("width", 0)
            val height = stream.optInt("height", 0)

            // 先读 tags.rotate，没有再读 side_data_list 里的 rotation
            var rotation = stream.optJSONObject("tags")?.optString("rotate")?.toIntOrNull() ?: 0
            // A missing, zero or unparsable rotate tag all leave rotation at 0, so side data is
            // checked next. The first side-data entry that has a rotation key wins.
            if (rotation == 0) {
                val sideData = stream.optJSONArray("side_data_list")
                if (sideData != null) {
                    for (i in 0 until sideData.length()) {
                        val item = sideData.optJSONObject(i)
                        if (item == null || !item.has("rotation")) continue
                        val value = item.opt("rotation")
                        // Rotation may arrive as a JSON number or as a string. For example, -90.0
                        // or "-90.0" both become -90.
                        rotation = if (value is Number) {
                            value.toDouble().toInt()
                        } else {
                            item.optString("rotation").toDoubleOrNull()?.toInt() ?: 0
                        }
                        break
                    }
                }
            }

            // Wraps negative and oversized angles into 0..359. For example, -90 becomes 270 and
            // 450 becomes 90.
            val normalized = (rotation % 360 + 360) % 360
            Logger.d(
                LogTag.Ffmpeg,
                "ffprobe coded=${width}x$height, rotate(raw)=$rotation, rotate(norm)=$normalized"
            )
            return VideoInfoParams(width, height, normalized)
        } catch (e: Exception) {
            // Any JSON parsing failure is reported as zero dimensions, which compressVideo treats
            // as unreadable.
            return VideoInfoParams(0, 0, 0)
        }
    }

    /**
     * 读取视频宽高（按 ±90° 旋转交换）及时长（毫秒）
     */
    fun probeMetadata(videoPath: String): VideoParams {
        // Each failure point returns VideoParams(0, 0, 0), so callers only need to check for
        // zeros.
        val session = FFprobeKit.d(videoPath) ?: return VideoParams(0, 0, 0)
        if (!ReturnCode.b(session.o())) return VideoParams(0, 0, 0)
        val info = session.u() ?: return VideoParams(0, 0, 0)

        val duration = info.duration.toFloat() * 1000L
        // Uses the first stream whose e() equals "video"; with none, width and height fall back to
        // 0.
        val videoStream = info.c()?.firstOrNull { it.e() == "video" }
        val width = videoStream?.f() ?: 0L
        val height = videoStream?.b() ?: 0L

        return try {
            // Only the first side_data_list entry is read. A missing or non-array value throws and
            // lands in the catch block, which returns the dimensions unswapped.
            val rotation = JSONArray(videoStream?.d("side_data_list"))
                .getJSONObject(0)
                .optInt("rotation", 0)
            // Only exactly 90 or -90 swaps width and height. Values such as 270 or 180 keep the
            // coded order, because this angle is not normalized.
            if (rotation != -90 && rotation != 90) {
                VideoParams(width.toInt(), height.toInt(), duration.toInt())
            } else {
                VideoParams(height.toInt(), width.toInt(), duration.toInt())
            }
        } catch (e: Exception) {
            VideoParams(width.toInt(), height.toInt(), duration.toInt())
        }
    }

    /**
     * Wraps the text in double quotes and escapes any quotes inside it. For example, ab"c becomes
     * "ab\"c".
     */
    private fun quote(s: String): String {
        return "\"" + s.replace("\"", "\\\"") + "\""
    }

    /**
     * 截取视频第一帧作为封面
     */
    fun getVideoCover(videoUri: Uri): Uri {
        // Extracts frame 0 as a JPEG named with a generated id under cache/thumbnails.
        val context = AppHelper.ctx ?: return Uri.EMPTY
        val inputPath = FFmpegKitConfig.n(context, videoUri)
        val outputDir = File(context.cacheDir, "thumbnails")
        if (!outputDir.exists()) outputDir.mkdirs()

        val outputFile = File(outputDir, "${IdUtils.generateId()}.jpg")
        // The backslash escapes the comma so that eq(n,0) stays one expression; select keeps only
        // frame index 0, and -vframes 1 stops after it.
        val session = FFmpegKit.b(
            "-i " + inputPath + " -vf select=eq(n\\,0) -vframes 1 " + outputFile.absolutePath
        )
        // A failed session is only logged. The returned Uri depends solely on whether the file
        // exists.
        if (!session.o().d()) {
            Logger.d(LogTag.Ffmpeg, "获取封面失败，msg：$session")
        }
        return if (outputFile.exists()) Uri.fromFile(outputFile) else Uri.EMPTY
    }

    /**
     * Discards every log line from the remux session.
     */
    object FastCompressLogCallback : LogCallback {
        override fun a(log: com.arthenica.ffmpegkit.Log) {}
    }

    class FastCompressProgressCallback(
        private val duration: Int,
        private val onProgress: (Double) -> Unit
    ) : StatisticsCallback {
        override fun a(statistics: Statistics) {
            // Uses the same clamped formula as StatisticsProgressCallback and also logs each
            // reading.
            val progress = (statistics.a() / duration * 100.0).coerceIn(0.0, 100.0)
            Logger.d(LogTag.Ffmpeg, "快速压缩进度：$progress")
            onProgress(progress)
        }
    }

    /**
     * Passed to invokeOnCancellation; it cancels the remux session by id and ignores the cause.
     */
    class FastCompressCanceler(private val sessionRef: FFmpegSession) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) {
            cancelSession()
        }

        private fun cancelSession() {
            FFmpegKit.cancel(sessionRef.getSessionId())
        }
    }

    class FastCompressCallback(
        private val continuation: CancellableContinuation<Uri>,
        private val outputFile: File,
        private val onProgress: (Double) -> Unit
    ) : FFmpegSessionCompleteCallback {
        override fun a(session: FFmpegSession) {
            // Skips resuming a continuation that has already been cancelled or completed, since a
            // second resume would throw.
            if (!continuation.isActive) return
            // Success needs both ReturnCode.b on session.o() and an existing output file;
            // otherwise the coroutine resumes with Uri.EMPTY.
            if (ReturnCode.b(session.o()) && outputFile.exists()) {
                Logger.d(LogTag.Ffmpeg, "快速压缩成功：${session.h()}")
                onProgress(100.0)
                continuation.resume(Uri.fromFile(outputFile))
            } else {
                Logger.d(LogTag.Ffmpeg, "快速压缩失败：${session.h()}")
                continuation.resume(Uri.EMPTY)
            }
        }
    }

    /**
     * Keeps everything transcodeWithSoftware needs, so a failed hardware run can be retried with
     * the same target size and duration.
     */
    class HwTranscodeCallback(
        private val continuation: CancellableContinuation<Uri>,
        private val onProgress: (Double) -> Unit,
        private val outputFile: File,
        private val context: Context,
        private val inputUri: Uri,
        private val targetW: Int,
        private val targetH: Int,
        private val duration: Int
    ) : FFmpegSessionCompleteCallback {
        override fun a(session: FFmpegSession) {
            if (!continuation.isActive) return

            // On success the hardware output is returned directly, and the continuation is resumed
            // only once.
            if (ReturnCode.b(session.o())) {
                onProgress(100.0)
                continuation.resume(Uri.fromFile(outputFile))
                return
            }

            // 硬编失败，fallback 软编
            Logger.d(LogTag.Ffmpeg, "硬件转码失败，开始软件 fallback：${session.h()}")
            // The coroutine stays suspended, and the software session's callbacks become
            // responsible for resuming it.
            VideoUtils.transcodeWithSoftware(
                outputFile,
                context,
                inputUri,
                targetW,
                targetH,
                continuation,
                onProgress,
                duration
            )
        }
    }

    /**
     * Re-encodes with libx265 at CRF 26 on the faster preset, keeping the size already computed
     * for the hardware run. It resumes the same continuation with the result.
     */
    private fun transcodeWithSoftware(
        outputFile: File,
        context: Context,
        inputUri: Uri,
        targetW: Int,
        targetH: Int,
        continuation: CancellableContinuation<Uri>,
        onProgress: (Double) -> Unit,
        duration: Int
    ) {
        // The sw_ prefix keeps the software output separate from whatever the failed hardware run
        // left at outputFile.
        val softwareOutput = File(outputFile.parentFile, "sw_${outputFile.name}")

        val swCmd = arrayOf(
            "-i", FFmpegKitConfig.n(context, inputUri),
            "-vf", "scale=$targetW:$targetH",
            "-pix_fmt", "yuv420p",
            "-c:v", "libx265",
            "-preset", "faster",
            "-crf", "26",
            "-tag:v", "hvc1",
            "-c:a", "aac",
            "-b:a", "128k",
            "-movflags", "+faststart",
            softwareOutput.absolutePath
        ).joinToString(" ")

        val swSession = FFmpegKit.executeAsync(
            swCmd,
            object : FFmpegSessionCompleteCallback {
                override fun a(session: FFmpegSession) {
                    // Resumes only while the continuation is active, so a coroutine cancelled
                    // during the software run drops the result.
                    if (!continuation.isActive) return

                    if (ReturnCode.b(session.o())) {
                        onProgress(100.0)
                        continuation.resume(Uri.fromFile(softwareOutput))
                    } else {
                        Logger.d(LogTag.Ffmpeg, "软件转码失败：${session.h()}")
                        continuation.resume(Uri.EMPTY)
                    }
                }
            },
            SoftwareTranscodeLogCallback,
            object : StatisticsCallback {
                // Uses the same duration-based formula as the hardware run, so reported progress
                // covers the software pass.
                override fun a(statistics: Statistics) {
                    val progress = (statistics.a() / duration * 100.0).coerceIn(0.0, 100.0)
                    onProgress(progress)
                }
            }
        )

        // The continuation already holds its one cancellation handler (the hardware session's): a
        // coroutine cancelled meanwhile stops this session here; later, the callback drops the result.
        if (continuation.isCancelled) FFmpegKit.cancel(swSession.getSessionId())
    }

    /**
     * Discards every log line from the software session.
     */
    object SoftwareTranscodeLogCallback : LogCallback {
        override fun a(log: com.arthenica.ffmpegkit.Log) {}
    }
}
