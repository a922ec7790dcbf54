/*
 * Sizes images for display and prepares local images for upload. The height helpers take an
 * ImageParams width and height plus a target display width and return a pixel height, giving 0 or
 * a 3:4 height when a dimension is missing. The size readers get dimensions from a file path via
 * FFmpegUtils, a ContentResolver stream, a remote URL, a local path or a pattern in a URL, and
 * fall back to ImageParams(0, 0) or null. prepareUploadBitmap and prepareImageForUpload decode a
 * Uri, downscale and encode it, write a temp file in the app cache directory and return a
 * CompressResult. isPreparedUploadImage recognises files from prepareImageForUpload by their
 * shared prefix, and prefetchImages queues Coil requests keyed by blog id.
 */
package com.zalnelix.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import androidx.exifinterface.media.ExifInterface
import app.dto.resp.Blog
import logging.LogTag
import logging.Logger
import coil3.request.ImageRequest
import com.zalnelix.AppHelper
import com.zalnelix.imageLoader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUploadUtils {

    /**
     * Used as the temp-file prefix in prepareImageForUpload and checked by isPreparedUploadImage,
     * so changing it stops files already in the cache from being recognised.
     */
    const val PREPARED_UPLOAD_PREFIX = "image_upload_"

    // = 9 / 14
    val maxRatio = 0.64285713f
    /**
     * Width-to-height threshold for portrait list items: ratios below it get a 3:4 height, so at
     * width 300 a 600x1000 image (ratio 0.6) gets 400.
     */
    private val blogListImageMaxRatio = 0.75f
    /**
     * Upper cap on the width-to-height ratio used for landscape thumbnails: any wider image is
     * sized as if it had this ratio, so at width 300 it gets height 300 / 1.4545455 = 206.
     */
    val blogListLandscapeMinRatio = 1.4545455f
    /**
     * Captures two decimal numbers from a fragment such as x_640&y_480 anywhere in a URL;
     * parseSizeFromUrl reads the first as width and the second as height.
     */
    private val regex = Regex("x_(\\d+)&y_(\\d+)")

    /**
     * Returns 0 when either dimension is 0 or imageType is not 2, 3, 10 or 11. Otherwise the
     * height is imageWidth / ratio, with narrow portraits capped to 3:4. Unlike
     * calculateBlogListThumbnailHeight, wide images are not capped, so width 300 of a 1000x250
     * image gives 75.
     */
    fun calculateBlogListImageHeight(
        param: ImageParams,
        imageType: Int,
        imageWidth: Int
    ): Int {
        val w = param.width
        val h = param.height
        if(w == 0 || h == 0) {
            return 0
        }

        val ratio = w.toFloat() / h.toFloat()
        when(imageType){
            2, 3, 10, 11 -> {
                try{
                    return if (ratio < blogListImageMaxRatio) {
                       ( imageWidth / 0.75).toInt()
                    } else {
                        ( imageWidth / ratio).toInt()
                    }
                }catch (e:Exception){
                    // If the division throws, the catch only logs and the method falls through to
                    // return 0.
                    Logger.debug(LogTag.Base, "Blog列表 资源高度计算异常 msg：${e.message}")
                }

            }
        }

        return 0
    }
    /**
     * 依据宽高与展示宽度，推导最终展示高度（单位：px）。
     *
     * 图片：imageHeight = imageWidth / (3f/4f)
     * 视频：
     * - height / width >= 16f/9f：imageHeight = imageWidth / (9f/16f)
     * - 其它：imageHeight = imageWidth / (3f/4f)
     * 宽高未能读取或计算异常时按 3:4 处理。
     *
     * @param param 媒体原始尺寸（需已处理旋转orientation）
     * @param imageWidth 目标展示宽度（通常为容器宽度，单位 px）
     * @param type 资源类型
     * @return 计算出的展示高度（像素）
     */
    fun calculateImageHeight(param: ImageParams, imageWidth: Int, type: MediaKind): Int {
        val w = param.width
        val h = param.height
        var result: Float=0.0f
        try{
            // 资源宽高数据未能正常读取
            if (w == 0 || h == 0) {
                // Missing dimensions still give a 3:4 height rather than 0, so width 300 gives
                // 400; the blog-list helpers return 0 here instead.
                return (imageWidth / 0.75f).toInt()
            }

            when (type) {
                MediaKind.Image -> {
                    // Images always use 3:4 whatever their own ratio; w and h only matter for the
                    // zero check.
                    val height = (imageWidth / 0.75f).toInt()
                    Logger.debug(LogTag.Base, "图片 3:4 $height")
                    return height
                }
                MediaKind.Video -> {
                    // The ratio here is height over width, the reverse of the blog-list helpers. A
                    // 1080x1920 video computes the same float as 16f / 9f, so it takes this
                    // branch, and width 360 yields floor(360 / 0.5625) = 640.
                    val ratio = h.toFloat() / w.toFloat()
                    if (ratio >= 16f / 9f) {
                        return floor(imageWidth / 0.5625).toInt()
                    }
                    // Videos less tall than 16:9 fall back to 3:4, floored before conversion.
                    result = floor(imageWidth / 0.75f)
                }
            }

            return result.toInt()
        }catch (e:Exception){
            Logger.debug(LogTag.Base, "图片 计算异常 msg：${e.message}")
        }
        // Reached only after an exception; gives the same 3:4 height as the missing-size case.
        return (imageWidth / 0.75f).toInt()

    }

    /**
     * Uses width over height. Types 4 and 5 cap landscape at blogListLandscapeMinRatio and narrow
     * portrait at maxRatio. Types 2, 3, 10 and 11 cap landscape the same way but give portraits
     * below blogListImageMaxRatio a 3:4 height. Any other type, or a zero dimension, returns 0.
     */
    fun calculateBlogListThumbnailHeight(
        param: ImageParams,
        imageType: Int,
        imageWidth: Int
    ): Int {
        val w = param.width
        val h = param.height
        if (w == 0 || h == 0) {
            return 0
        }

        val ratio = w.toFloat() / h.toFloat()
        when(imageType){
            4, 5 -> {
                try {

                    // Square counts as landscape, so a 1000x1000 image at width 300 gets 300.
                    return if (w >= h) {
                        val adjustedRatio = ratio.coerceAtMost(blogListLandscapeMinRatio)
                        (imageWidth / adjustedRatio).toInt()
                    } else {
                        // A 500x1000 image has ratio 0.5, below maxRatio, so at width 300 its
                        // height is 300 / maxRatio = 466 rather than 600.
                        if (ratio < maxRatio) {
                            // 过窄，按最小比例限制高度，避免过高
                            (imageWidth / maxRatio).toInt()
                        } else {
                            // 其余正常比例，直接按比例计算
                            (imageWidth / ratio).toInt()
                        }
                    }
                } catch (e: Exception) {
                    Logger.debug(LogTag.Base, "Blog列表 资源高度计算异常 msg：${e.message}")
                }
            }
            2, 3, 10, 11 -> {
                try{
                    // Same landscape cap as types 4 and 5, written inline.
                    return if (w >= h) {
                        (imageWidth / (if (ratio >= blogListLandscapeMinRatio) blogListLandscapeMinRatio else ratio)).toInt()
                    } else if (ratio < blogListImageMaxRatio) {
                        ( imageWidth / 0.75).toInt()
                    } else {
                        ( imageWidth / ratio).toInt()
                    }
                }catch (e:Exception){
                    Logger.debug(LogTag.Base, "Blog列表 资源高度计算异常 msg：${e.message}")
                }

            }
        }

        return 0
    }

    /**
     * Selects the branch in calculateImageHeight.
     */
    enum class MediaKind {
        Image,
        Video
    }
    /**
     * Runs on Dispatchers.Default. It reads bounds, decodes with power-of-two sampling, scales so
     * the long edge is at most maxLongEdge and applies EXIF orientation. It then lowers quality
     * and size until the bytes fit maxBytes or a stop condition hits, so the result can still
     * exceed maxBytes. The temp file uses the prefix upload_, not PREPARED_UPLOAD_PREFIX, so
     * isPreparedUploadImage returns false for it.
     */
    suspend fun prepareUploadBitmap(
        context: Context,
        uri: Uri,
        maxBytes: Long = 1_048_576L,     // 1MB
        maxLongEdge: Int = 1920,         // 最大边 1920
        preferWebP: Boolean = false      // 若无透明：优先 WebP/JPEG
    ): CompressResult = withContext(Dispatchers.Default) {
        val resolver = context.contentResolver

        // 1) 只解码边界（不占内存）
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, opts) }
        // A failed bounds decode leaves the outputs non-positive; coercing them to 1 keeps the
        // scale math finite, and the real decode below then fails with an error.
        val srcW = opts.outWidth.coerceAtLeast(1)
        val srcH = opts.outHeight.coerceAtLeast(1)

        // 2) 先粗略计算目标像素尺寸（长边限制）
        val longEdge = maxOf(srcW, srcH)
        // The scale never exceeds 1, so small images are not enlarged; 3840x2160 with maxLongEdge
        // 1920 gives scale 0.5 and a 1920x1080 target.
        val scale = (maxLongEdge.toFloat() / longEdge.toFloat()).let { if (it < 1f) it else 1f }
        val dstW = (srcW * scale).toInt().coerceAtLeast(1)
        val dstH = (srcH * scale).toInt().coerceAtLeast(1)

        // 3) 2次采样解码到接近目标（减少内存）
        val decodeOpts = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            inPreferredConfig = Bitmap.Config.ARGB_8888 // 后面按 alpha 决定是否用到透明
            inSampleSize = computeSampleSize(srcW, srcH, dstW, dstH)
        }
        val sampled = resolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, decodeOpts) }
            ?: error("Decode bitmap failed")

        // 进一步精确缩放到目标尺寸（保持宽高比）
        val scaled = Bitmap.createScaledBitmap(sampled, dstW, dstH, true)
        val oriented = rotateBitmapByExif(resolver, uri, scaled)

        // 4) 选择最终格式 & 初始质量
        val hasAlpha = oriented.hasAlpha()
        // Any bitmap with alpha stays PNG even when preferWebP is set. WEBP_LOSSY exists only from
        // API 30, so older versions use the deprecated WEBP.
        val format = when {
            hasAlpha -> Bitmap.CompressFormat.PNG
            preferWebP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> Bitmap.CompressFormat.WEBP_LOSSY
            preferWebP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
        // PNG ignores quality; 92 is the starting quality for lossy formats.
        var quality = if (format == Bitmap.CompressFormat.PNG) 100 else 92

        // 5) 质量/尺寸迭代，直到不超过 maxBytes（缩放最多 10 次）
        var bestBitmap = oriented
        var width = bestBitmap.width
        var height = bestBitmap.height
        var bestBytes = compressToBytes(format, bestBitmap, quality)
        var tries = 0

        // Lossy formats step quality down by 8 while above 50 (92, 84, …, 52, 44), then shrink to
        // 85% and reset to 92; PNG can only shrink. tries counts shrinks only, so at most 10
        // shrinks happen.
        while (bestBytes.size > maxBytes) {
            if (format == Bitmap.CompressFormat.PNG) {
                // PNG 无质量参数，只能通过缩放降低体积
                val nextW = (width * 0.85f).toInt().coerceAtLeast(1)
                val nextH = (height * 0.85f).toInt().coerceAtLeast(1)
                // Stops once a side is 1 pixel, because 85% of 1 coerces back to 1.
                if (nextW == width || nextH == height) break
                width = nextW; height = nextH
                // Each shrink resamples the previous bitmap, not the oriented original.
                bestBitmap = Bitmap.createScaledBitmap(bestBitmap, width, height, true)
                bestBytes = compressToBytes(format, bestBitmap, 100) // PNG 忽略 quality，但字节数应下降
                tries++
            } else {
                // 先降质，再降尺寸
                if (quality > 50) {
                    quality -= 8
                    bestBytes = compressToBytes(format, bestBitmap, quality)
                } else {
                    val nextW = (width * 0.85f).toInt().coerceAtLeast(1)
                    val nextH = (height * 0.85f).toInt().coerceAtLeast(1)
                    if (nextW == width || nextH == height) break
                    width = nextW; height = nextH
                    bestBitmap = Bitmap.createScaledBitmap(bestBitmap, width, height, true)
                    quality = 92
                    bestBytes = compressToBytes(format, bestBitmap, quality)
                    tries++
                }
            }
            if (tries >= 10) break
        }

        // 6) 写入缓存文件并返回结果
        val ext = when (format) {
            Bitmap.CompressFormat.PNG -> ".png"
            Bitmap.CompressFormat.JPEG -> ".jpg"
            else -> ".webp"
        }
        val outDir = context.cacheDir
        val outFile = File.createTempFile("upload_", ext, outDir)
        outFile.outputStream().use { it.write(bestBytes) }

        // Width and height come from the last bitmap; quality is the last value used, which stays
        // 100 for PNG and is 92 right after a shrink.
        CompressResult(
            Uri.fromFile(outFile),
            outFile.length(),
            width,
            height,
            format,
            quality
        )
    }

    /**
     * Encodes into memory so the size can be checked before anything is written to disk.
     */
    private fun compressToBytes(fmt: Bitmap.CompressFormat, bmp: Bitmap, q: Int): ByteArray {
        return ByteArrayOutputStream().use { bos ->
            bmp.compress(fmt, q, bos)
            bos.toByteArray()
        }
    }

    /**
     * Doubles the size while half the source divided by it still covers the target on both sides,
     * so the sampled decode stays at least as large as the target. For 3840x2160 to 1920x1080, the
     * halves 1920x1080 pass at size 1 and fail at 2, so it returns 2 and decodes 1920x1080.
     */
    private fun computeSampleSize(srcW: Int, srcH: Int, dstW: Int, dstH: Int): Int {
        var size = 1
        if (srcH > dstH || srcW > dstW) {
            val halfH = srcH / 2
            val halfW = srcW / 2
            while (halfH / size >= dstH && halfW / size >= dstW) size *= 2
        }
        return size.coerceAtLeast(1)
    }

    /**
     * Opens the Uri again just for EXIF. It returns src unchanged when the stream cannot open or
     * the tag is normal or another value. Otherwise createBitmap returns a new filtered bitmap,
     * and src is not recycled here.
     */
    private fun rotateBitmapByExif(
        resolver: ContentResolver,
        uri: Uri,
        src: Bitmap
    ): Bitmap {
        // 部分场景图片带方向信息，这里读取 EXIF 做矫正
        val input = resolver.openInputStream(uri) ?: return src
        val orientation = input.use {
            ExifInterface(it).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        }

        val matrix = Matrix().apply {
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> postRotate(270f)
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> preScale(-1f, 1f)
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> preScale(1f, -1f)
                else -> return src
            }
        }
        return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
    }


    /**
     * 获取图片分辨率：优先通过文件路径读取，读取失败时回退到 ContentResolver。
     */
    fun getImageSize(uri: Uri): ImageParams
    {
        // Only a positive width and height from FFmpegUtils are accepted. Otherwise
        // readImageSizeFromResolver decides, and it returns (0, 0) on failure.
        val path = MediaFileHelper.getRealPath(uri)
        if (!path.isNullOrEmpty() && File(path).exists()) {
            val params = FFmpegUtils.getImageSize(path)
            if (params.width > 0 && params.height > 0) {
                Logger.info(LogTag.Base, "通过 FFmpeg 获取到图片宽高为：X：${params.width} y:${params.height}")
                return params
            }
        }
        Logger.info(LogTag.Base, "未查询到有效文件路径，回退到 ContentResolver 读取图片尺寸")
        return readImageSizeFromResolver(uri)
    }

    /**
     * 让 inJustDecodeBounds=true 读取图片宽高
     */
    fun readImageSizeFromStream(uri: Uri): ImageParams? {

        // Unlike readImageSizeFromResolver, this returns null when there is no context or on an
        // exception. The bounds are returned unchecked and without any EXIF swap.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        val context = AppHelper.ctx ?: return null
        try {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }

            Logger.info(LogTag.Image, "获取到图片分辨率，宽：${options.outWidth}，高：${options.outHeight}")
            return ImageParams(options.outWidth, options.outHeight)
        }catch (e: Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads bounds and EXIF from two separate streams and swaps the sides for 90 and 270 degree
     * tags. A 4000x3000 image tagged ROTATE_90 therefore returns 3000x4000, matching how it is
     * shown.
     */
    private fun readImageSizeFromResolver(uri: Uri): ImageParams {
        val context = AppHelper.ctx ?: return ImageParams(0, 0)

        try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            context.contentResolver.openInputStream(uri).use {
                BitmapFactory.decodeStream(it, null, options)
            }

            var width = options.outWidth
            var height = options.outHeight

            // Non-positive bounds mean the decode failed or no stream was opened.
            if (width <= 0 || height <= 0) {
                Logger.info(LogTag.Base, "ContentResolver 未读取到图片尺寸")
                return ImageParams(0, 0)
            }

            // 检查 EXIF 方向，如果需要旋转，则交换宽高
            context.contentResolver.openInputStream(uri)?.use {
                val exif = ExifInterface(it)
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )

                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    val tmp = width
                    width = height
                    height = tmp
                }
            }

            Logger.info(LogTag.Base, "通过 ContentResolver 获取到图片宽高为：X：${width} y:${height}")

            return ImageParams(width, height)
        } catch (e: Exception) {
            Logger.debug(LogTag.Base, "读取图片尺寸失败 msg：${e.message}")
            return ImageParams(0, 0)
        }
    }


    /**
     * 获取网络图片的宽高（正确方式：不下载全图）
     */
    fun fetchRemoteImageSize(imageUrl: String): ImageParams {
        // Opens a blocking connection and decodes only bounds; any exception or unreadable header
        // gives (0, 0). Android rejects this network call on the main thread.
        return try {
            val connection = URL(imageUrl).openConnection()
            connection.connect()
            val inputStream = connection.getInputStream()

            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream.close()

            val width = options.outWidth
            val height = options.outHeight
            if (width > 0 && height > 0) {
                ImageParams(width, height)
            } else {
                ImageParams(0, 0)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            ImageParams(0, 0)
        }
    }

    /**
     * Uses uri.path directly, so it only works for Uris whose path is a real file. There is no
     * existence check or EXIF swap, and a failed decode returns whatever bounds the options hold.
     */
    fun readImageSizeFromFile(uri: Uri): ImageParams {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(uri.path, options)
        Logger.info(LogTag.Base, "获取到图片宽：${options.outWidth} 高:${options.outHeight}")
        return ImageParams(options.outWidth, options.outHeight)
    }


    /**
     * 从 URL 中解析宽高
     */
    fun parseSizeFromUrl(url: String): ImageParams {
        // Only the first match is used, so …?x_640&y_480 gives 640x480. A number too large for Int
        // makes toInt throw NumberFormatException, and nothing here catches it.
        val matchResult = regex.find(url)
        if (matchResult != null) {
            val (x, y) = matchResult.destructured
            return ImageParams(x.toInt(), y.toInt())
        } else {
            Logger.debug(LogTag.Base, "url No match found")
            return ImageParams(0, 0)
        }
    }

    fun prefetchImages(
        list: List<Blog>,
        keySuffix: String = ""
    ) {
        // Does nothing without an application context. Memory and disk keys are the blog id plus
        // keySuffix, so a later request must use the same suffix to hit these entries. enqueue
        // returns at once and the results are not kept.
        val ctx = AppHelper.ctx ?: return
        val loader = ctx.imageLoader()
        list
            .forEach { blog ->
                loader.enqueue(
                    ImageRequest.Builder(ctx)
                        .data(blog.imageUrl)
                        .memoryCacheKey("${blog.id}$keySuffix")
                        .diskCacheKey("${blog.id}$keySuffix")
                        .build()
                )
            }

    }

    /**
     * 是否为已准备好的上传文件：位于缓存目录、带上传前缀且非空的 file:// 文件
     */
    fun isPreparedUploadImage(context: Context, uri: Uri): Boolean {
        // Only the file scheme qualifies.
        if (!uri.scheme.equals("file", ignoreCase = true)) {
            return false
        }
        val path = uri.path ?: return false
        val file = File(path)
        // The parent must be exactly the cache directory, not a subfolder; both sides are
        // canonicalised so relative segments and links resolve before comparing.
        if (file.parentFile?.canonicalFile != context.cacheDir.canonicalFile) {
            return false
        }
        return file.name.startsWith(PREPARED_UPLOAD_PREFIX) && file.exists() && file.length() > 0L
    }

    /**
     * Passes the resolver's MIME type and getDisplayName to ImageUploadPolicy; either value may be
     * null.
     */
    fun isSupportedImage(context: Context, uri: Uri): Boolean {
        return ImageUploadPolicy.isSupportedImage(
            context.contentResolver.getType(uri),
            getDisplayName(context, uri)
        )
    }

    /**
     * 解码并限制长边后转码为 JPEG，写入缓存目录供上传使用
     */
    suspend fun prepareImageForUpload(
        context: Context,
        uri: Uri,
        maxLongEdge: Int = 2048,
        jpegQuality: Int = 88
    ): CompressResult = withContext(Dispatchers.Default) {
        // Runs on Dispatchers.Default. In the header callback, the decoder records whether the
        // source is animated, takes its target size from ImageUploadPolicy, uses a software bitmap
        // so it can be drawn on a Canvas and compressed, and converts to sRGB.
        require(uri != Uri.EMPTY) { "Image URI is empty" }
        val source = ImageDecoder.createSource(context.contentResolver, uri)
        var isAnimated = false
        val decoded = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
            isAnimated = info.isAnimated
            val targetSize = ImageUploadPolicy.calculateTargetSize(info.size.width, info.size.height, maxLongEdge)
            decoder.setTargetSize(targetSize.width, targetSize.height)
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
        }
        // Animated sources are rejected after decoding. The bitmap is recycled before each error
        // here, so none is left behind.
        if (isAnimated) {
            decoded.recycle()
            error("Animated images require a dedicated upload flow")
        }
        if (decoded.width <= 0 || decoded.height <= 0) {
            decoded.recycle()
            error("Decoded image has invalid dimensions")
        }
        // Guards against a target size above maxLongEdge coming back from the decode.
        if (maxOf(decoded.width, decoded.height) > maxLongEdge) {
            decoded.recycle()
            error("Decoded image exceeds the 2K limit")
        }

        val outputFormat = ImageUploadPolicy.OutputFormat.JPEG
        val format = Bitmap.CompressFormat.JPEG
        val quality = jpegQuality.coerceIn(1, 100)
        // Created with PREPARED_UPLOAD_PREFIX in the cache directory, which is what
        // isPreparedUploadImage checks.
        val file = File.createTempFile(PREPARED_UPLOAD_PREFIX, outputFormat.extension, context.cacheDir)

        // JPEG 不支持透明，透明图先铺白底
        val opaque = if (decoded.hasAlpha()) {
            Bitmap.createBitmap(decoded.width, decoded.height, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(decoded, 0f, 0f, null)
                // The white fill makes every pixel opaque, so the alpha flag can be cleared before
                // JPEG encoding.
                it.setHasAlpha(false)
            }
        } else {
            decoded
        }

        // On any failure, including compress returning false through check, the partial file is
        // deleted and the error rethrown.
        try {
            FileOutputStream(file).use { stream ->
                check(opaque.compress(format, quality, stream)) { "Image encoding failed" }
            }
        } catch (e: Throwable) {
            file.delete()
            throw e
        } finally {
            // finally always recycles decoded, and recycles opaque only when it is a separate
            // copy, so the same bitmap is never recycled twice.
            if (opaque !== decoded) {
                opaque.recycle()
            }
            decoded.recycle()
        }

        if (file.length() <= 0L) {
            error("Encoded image is empty")
        }

        // Re-reads the written file's bounds to confirm that the JPEG decodes and stays within
        // maxLongEdge; the CompressResult reports these dimensions.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            file.delete()
            error("Encoded image cannot be decoded")
        }
        if (maxOf(options.outWidth, options.outHeight) > maxLongEdge) {
            file.delete()
            error("Encoded image exceeds the 2K limit")
        }

        // An oversize result is not an error: it is logged and flagged in the result.
        val exceedsLimit = ImageUploadPolicy.exceedsMaxUploadBytes(file.length())
        if (exceedsLimit) {
            Logger.warn(LogTag.Image, "图片转码后仍超过20MiB，将直接上传交由服务端处理：${file.length()} bytes")
        }

        CompressResult(
            Uri.fromFile(file),
            file.length(),
            options.outWidth,
            options.outHeight,
            format,
            quality,
            outputFormat.mimeType,
            exceedsLimit
        )
    }

    fun getDisplayName(context: Context, uri: Uri): String? {
        // For file Uris, the last name in the path is used with no query.
        if (uri.scheme.equals("file", ignoreCase = true)) {
            return uri.path?.let(::File)?.name
        }

        // Any exception, empty cursor, missing column or null string falls back to
        // lastPathSegment, which may itself be null.
        return runCatching {
            context.contentResolver.query(
                uri,
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) {
                        cursor.getString(index)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        }
            .getOrNull()
            ?: uri.lastPathSegment
    }

}
