package com.zalnelix.ui.common

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import android.graphics.BitmapFactory
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.gif.AnimatedImageDecoder
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.request.crossfade
import coil3.svg.SvgDecoder
import coil3.toBitmap
import com.zalnelix.imageLoader
import com.zalnelix.ui.component.encodeUrl
import logging.LogTag
import logging.Logger

/**
 * 显示GIF图片
 * @param path 图片资源路径
 * @param contentDescription 内容描述
 * @param modifier 修饰符
 */
@Composable
fun GifImage(
    path: String,
    contentDescription: String?,
    modifier: Modifier = Modifier.size(40.dp)
) {
    val context = LocalContext.current
    // The GIF loader comes from rememberGifImageLoader, so it is built once for this composition
    // position rather than on every recomposition.
    val gifImageLoader = rememberGifImageLoader()

    val request = remember(path) {
        ImageRequest.Builder(context)
            .data("file:///android_asset/$path")
            .memoryCacheKey(path)
            .build()
    }

    Image(
        painter = rememberAsyncImagePainter(
            request,
            imageLoader = gifImageLoader
        ),
        contentDescription = contentDescription,
        modifier = modifier
    )
}

/**
 * 显示SVG Painter图标
 * @param painter SVG Painter
 * @param contentDescription 内容描述
 * @param modifier 修饰符
 * @param tint 图标颜色
 */
@Composable
fun SvgIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier.size(24.dp),
    tint: Color = LocalContentColor.current
) {
    Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint
    )
}

/**
 * 显示一般SVG文件路径图标
 * @param path 图片资源路径
 * @param contentDescription 内容描述
 * @param modifier 修饰符
 * @param tint 图标颜色
 */
@Composable
fun SvgIcon(
    path: String,
    contentDescription: String = "",
    modifier: Modifier = Modifier.size(30.dp),
    tint: Color = LocalContentColor.current
) {
    // The SVG loader is remembered before the cache lookup, so it is obtained whether or not the
    // cached branch runs.
    val imageLoader = rememberSvgImageLoader()
    // The lookup runs on each composition and uses the same raw path key that the success callback
    // below writes to.
    val cachedBitmap = ImageCacheHolder.INSTANCE.images[path]

    if (cachedBitmap != null) {
        // The BitmapPainter is remembered per bitmap instance, so a different bitmap stored under
        // the same path produces a new painter.
        val painter = remember(cachedBitmap) { BitmapPainter(cachedBitmap) }
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = modifier,
            tint = tint
        )
    } else {
        // On a miss, the success callback stores the decoded bitmap under this path, so a later
        // composition of SvgIcon with the same path takes the cached branch and skips Coil.
        val painter = rememberAssetsPainter(
            path = path,
            imageLoader = imageLoader,
            onSuccessBitmap = { bitmap -> ImageCacheHolder.INSTANCE.images[path] = bitmap
            }
        )
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = modifier,
            tint = tint
        )
    }
}

/**
 * 构建svg 资源图片的PAINTER
 * @param path 路径
 * @param imageLoader 图片加载器
 * @param onState 图片加载状态监听器
 * @param onSuccessBitmap 成功加载回调
 * @param contentScale 内容缩放模式
 * @param filterQuality 过滤质量
 * @return 异步图片Painter
 */
@Composable
fun rememberAssetsPainter(
    path: String,
    imageLoader: ImageLoader = rememberImageLoader(),
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    onSuccessBitmap: ((ImageBitmap) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
    filterQuality: FilterQuality = FilterQuality.High,
): AsyncImagePainter {
    val context = LocalContext.current
    // The request is keyed on path and both callbacks, so passing a different callback instance
    // rebuilds the request.
    val request = remember(path, onState, onSuccessBitmap) {
        ImageRequest.Builder(context)
            .data("file:///android_asset/$path")
            .allowHardware(false)
            .memoryCacheKey("asset-svg:$path")
            .placeholderMemoryCacheKey("asset-svg:$path")
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .listener(object : ImageRequest.Listener {
                // onStart and onCancel both report Empty through onState. Success does not report
                // a state there; it only delivers the bitmap to onSuccessBitmap.
                override fun onStart(request: ImageRequest) {
                    onState?.invoke(AsyncImagePainter.State.Empty)
                }

                override fun onCancel(request: ImageRequest) {
                    onState?.invoke(AsyncImagePainter.State.Empty)
                }

                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    // Because allowHardware(false) is set above, the bitmap converted here and
                    // handed to onSuccessBitmap is a software bitmap.
                    onSuccessBitmap?.invoke(result.image.toBitmap().asImageBitmap())
                }

                // When loading fails, neither onState nor onSuccessBitmap is invoked.
                override fun onError(request: ImageRequest, result: ErrorResult) {
                }
            })
            .build()
    }
    // Drawing goes through the supplied loader. Unless one is passed, that is the default loader
    // from rememberImageLoader.
    return rememberAsyncImagePainter(
        model = request,
        imageLoader = imageLoader,
        contentScale = contentScale,
        filterQuality = filterQuality
    )
}

/**
 * 构建 asset 目录下的 svg 图片的PAINTER
 * @param path 路径
 * @param imageLoader 图片加载器
 * @param transform 变换器
 * @param onState 图片加载状态监听器
 * @param contentScale 内容缩放模式
 * @param filterQuality 过滤质量
 * @return 异步图片Painter
 */
@Composable
fun rememberAsyncAssetPainter(
    path: String,
    imageLoader: ImageLoader = rememberImageLoader(),
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
): AsyncImagePainter {
    // A plain URI string is passed as the model, so Coil picks its own cache keys and no listener
    // is attached. Load state reaches the caller only through onState.
    val url = "file:///android_asset/$path"
    return rememberAsyncImagePainter(
        model = url,
        imageLoader = imageLoader,
        transform = transform,
        onState = onState,
        contentScale = contentScale,
        filterQuality = filterQuality,
    )
}

/**
 * 从远程URL加载图片的Painter
 * @param url 图片URL
 * @param imageLoader 图片加载器
 * @param transform 变换器
 * @param onState 图片加载状态监听器
 * @param contentScale 内容缩放模式
 * @param filterQuality 过滤质量
 * @return 异步图片Painter
 */
@Composable
fun rememberAsyncPainter(
    url: String,
    imageLoader: ImageLoader = rememberImageLoader(),
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State = AsyncImagePainter.DefaultTransform,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
    filterQuality: FilterQuality = DrawScope.DefaultFilterQuality,
): AsyncImagePainter {
    // The url is handed to Coil unchanged, without the encodeUrl step that CachedImage applies.
    return rememberAsyncImagePainter(
        model = url,
        imageLoader = imageLoader,
        transform = transform,
        onState = onState,
        contentScale = contentScale,
        filterQuality = filterQuality,
    )
}

/**
 * GIF动画加载器
 * @return GIF图片加载器
 */
@Composable
fun rememberGifImageLoader(): ImageLoader {
    val context = LocalContext.current
    // The remember call has no keys, so the loader and its memory cache are built on first
    // composition with the context of that moment and reused after that.
    return remember {
        ImageLoader.Builder(context)
            .components {
                add(AnimatedImageDecoder.Factory())
            }
            .memoryCache {
                MemoryCache.Builder()
                    .strongReferencesEnabled(true)
                    .maxSizePercent(context, 0.2) // 使用20%的内存作为缓存
                    .build()
            }
            .build()
    }
}

/**
 * 获取默认图片加载器
 * @return 默认图片加载器
 */
@Composable
fun rememberImageLoader(): ImageLoader {
    // The result is not wrapped in remember, so whether each composition gets the same loader
    // instance depends entirely on imageLoader(context).
    return imageLoader(LocalContext.current)
}

/**
 * 获取SVG图片加载器
 * @return SVG图片加载器
 */
@Composable
fun rememberSvgImageLoader(): ImageLoader {
    val context = LocalContext.current
    // The loader is built once per composition position, with only the SVG decoder added and
    // Coil's default caches.
    return remember {
        ImageLoader.Builder(context)
            .components {
                add(SvgDecoder.Factory())
            }
            .build()
    }
}

/**
 * 将Uri转换为Base64编码字符串
 * @param context 上下文
 * @param uri 图片URI
 * @return Base64编码字符串，失败返回null
 */
fun readUriAsBase64(context: Context, uri: Uri): String? {
    return try {
        // openInputStream may return null, and in that case both bytes and the result are null.
        val ins = context.contentResolver.openInputStream(uri)
        val bytes = ins?.use { it.readBytes() }
        // NO_WRAP keeps the Base64 output on a single line with no line breaks. The whole content
        // is read into memory before encoding.
        bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
    } catch (e: Exception) {
        // Any exception during open, read or encode is printed and turned into a null result.
        e.printStackTrace()
        null
    }
}

/**
 * 显示异步SVG图片
 * @param url 图片URL
 * @param size 图标大小
 */
@Composable
fun AsyncSvgImage(
    url: String,
    size: Dp
) {
    val context = LocalContext.current
    val imageLoader = ImageLoader.Builder(context)
        .components {
            add(SvgDecoder.Factory())
        }
        .build()

    // The url goes to Coil as is, with no custom cache keys, and the image is drawn in a square of
    // the given size.
    Image(
        painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(context)
                .data(url)
                .build(),
            imageLoader = imageLoader
        ),
        contentDescription = null,
        modifier = Modifier.size(size)
    )
}

/**
 * 显示带缓存的图片
 * @param cacheKey 缓存键
 * @param showLog 是否显示日志
 * @param logPrefix 日志前缀
 * @param imageUrl 图片URL
 * @param modifier 修饰符
 * @param contentScale 内容缩放模式
 * @param crossfade 是否启用淡入淡出动画
 * @param allowHardware 是否允许硬件位图
 * @param loadSuccess 成功加载回调
 * @param loadError 加载失败回调
 */
@Composable
fun CachedImage(
    cacheKey: String = "",
    showLog: Boolean = false,
    logPrefix: String = "",
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    crossfade: Boolean = true,
    allowHardware: Boolean = true,
    loadSuccess: (ImageBitmap) -> Unit = {},
    loadError: () -> Unit = {}
) {
    // Keyed on Unit, this logs once when the image first enters composition, not again when
    // imageUrl changes.
    LaunchedEffect(Unit) {
        if (showLog) {
            Logger.info(LogTag.Image, "${logPrefix},封面图片出现,url:$imageUrl")
        }
    }
    DisposableEffect(Unit) {
        onDispose {
        }
    }

    val context = androidx.compose.ui.platform.LocalContext.current
    val imageLoader = imageLoader(context)

    val finalCacheKey = cacheKey.ifEmpty { imageUrl }

    // The request is built on each composition, and its listener converts the success result to an
    // ImageBitmap for loadSuccess. On error it calls loadError first and then logs the throwable's
    // message.
    val request = ImageRequest.Builder(LocalContext.current)
        .memoryCacheKey(finalCacheKey)
        .diskCacheKey(finalCacheKey)
        .data(encodeUrl(imageUrl))
        .listener(
            onSuccess = { request, result ->
                val bitmap = result.image.toBitmap()
                loadSuccess(bitmap.asImageBitmap())
            },
            onError = { request, result ->
                loadError()
                Logger.error(LogTag.Image, "图片加载失败: ${result.throwable.message}")
            }
        )
        .allowHardware(allowHardware)
        .crossfade(crossfade)
        .build()

    // Empty loading and error slots are passed, so only the loaded image itself is drawn.
    CommonAsyncImage(
        request,
        modifier,
        null,
        loader = imageLoader,
        contentScale = contentScale,
        loadingContent = {},
        errorContent = {},
    )
}

/**
 * 显示带渐变动画的异步图片
 * @param model 图片数据
 * @param modifier 修饰符
 * @param contentScale 内容缩放模式
 */
@Composable
fun CrossfadeAsyncImage(
    model: Any?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop
) {
    val context = LocalContext.current

    // The first model is shown directly, and later models go through pendingModel before they
    // replace it.
    val displayedModel = remember { mutableStateOf<Any?>(model) }
    val pendingModel = remember { mutableStateOf<Any?>(null) }
    val startFadeIn = remember { mutableStateOf(false) }

    // Alpha moves toward 1 over 300 ms once the pending image reports success, and back toward 0
    // when startFadeIn is reset.
    val alpha by animateFloatAsState(
        targetValue = if (startFadeIn.value) 1f else 0f,
        animationSpec = tween(300),
        label = "",
        finishedListener = {
            if (it == 1f && pendingModel.value != null) {
                // Trace: A is shown and model becomes B. B is set pending, B loads, its onSuccess
                // sets startFadeIn, and alpha reaches 1 over A. Here B becomes the displayed
                // model, the pending layer is removed, and the flag resets for the next change.
                displayedModel.value = pendingModel.value
                pendingModel.value = null
                startFadeIn.value = false
            }
        }
    )

    // 数据变化触发预加载
    LaunchedEffect(model) {
        // Null models are ignored, and a model equal to the shown one drops any pending image. On
        // the first composition, model already equals displayedModel, so the initial image shows
        // without a fade.
        if (model != null && model != displayedModel.value) {
            // Resetting the flag hides a new pending image until its own load succeeds, even when
            // a previous fade was in progress.
            pendingModel.value = model
            startFadeIn.value = false
        } else if (model != null) {
            pendingModel.value = null
            startFadeIn.value = false
        }
    }

    // Both layers fill the Box, and the pending layer is drawn on top of the displayed one with
    // the animated alpha.
    Box(modifier = modifier) {
        // 显示当前图（底图）
        displayedModel.value?.let { base ->
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(base)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = contentScale
            )
        }

        // 显示待加载图（加载后才透）
        pendingModel.value?.let { next ->
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(next)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .graphicsLayer { this.alpha = alpha },
                contentScale = contentScale,
                onSuccess = {
                    startFadeIn.value = true
                }
            )
        }
    }
}

/**
 * 显示 assets 下的 SVG 图标（SvgIcon）。各页面对同一参数用的名字不一，这里都收下：
 * 路径 path/imagePath/svgPath/asset/name/icon/iconPath/assetPath/svgFileName/resId，
 * 描述 contentDescription/alt/desc/iconDescription，颜色 tint/color/svgColor/icColor/tintColor/colorFilter。
 * 未给颜色时按 SVG 原色绘制。
 */
@Composable
fun showSvgIcon(
    path: String = "",
    contentDescription: String? = "",
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    imagePath: String = "",
    svgPath: String = "",
    asset: String = "",
    name: String = "",
    icon: String = "",
    iconPath: String = "",
    assetPath: String = "",
    svgFileName: String = "",
    resId: String = "",
    alt: String? = null,
    desc: String? = null,
    iconDescription: String? = null,
    color: Color = Color.Unspecified,
    svgColor: Color = Color.Unspecified,
    icColor: Color = Color.Unspecified,
    tintColor: Color = Color.Unspecified,
    colorFilter: Color = Color.Unspecified,
) {
    // Aliases are checked in order, so path wins over imagePath and so on. If every alias is
    // empty, nothing is drawn.
    val svg = listOf(path, imagePath, svgPath, asset, name, icon, iconPath, assetPath, svgFileName, resId)
        .firstOrNull { it.isNotEmpty() } ?: return
    // The first tint that is not Unspecified wins. For example, tint Unspecified and color Red
    // gives Red.
    val tintColors = listOf(tint, color, svgColor, icColor, tintColor, colorFilter)
    // The description order is alt, desc, iconDescription, then contentDescription. For example,
    // alt=null and desc="Back" gives "Back". The final "" applies only when contentDescription is
    // passed as null.
    SvgIcon(
        path = svg,
        contentDescription = alt ?: desc ?: iconDescription ?: contentDescription ?: "",
        modifier = modifier,
        tint = tintColors.firstOrNull { it != Color.Unspecified } ?: Color.Unspecified
    )
}

/** 显示 assets 下的位图（如 "logo_login.png"）。 */
@Composable
fun rememberAssetPainter(path: String): Painter {
    val context = LocalContext.current
    // The asset is opened and decoded synchronously on first composition for each path, the stream
    // is closed by use, and errors from assets.open propagate to the caller.
    return remember(path) { BitmapPainter(context.assets.open(path).use { BitmapFactory.decodeStream(it) }.asImageBitmap()) }
}

/**
 * 图片工具：页面以 ImageHelper.xxx 调用，Java 页面调用其静态方法。
 */
object ImageHelper {
    /**
     * Only a subset of the aliases is exposed here, and they are forwarded by name to the
     * top-level showSvgIcon.
     */
    @Composable
    fun showSvgIcon(
        path: String = "",
        contentDescription: String? = "",
        modifier: Modifier = Modifier,
        tint: Color = Color.Unspecified,
        name: String = "",
        iconPath: String = "",
        icon: String = "",
        alt: String? = null,
        desc: String? = null,
        iconDescription: String? = null,
        icColor: Color = Color.Unspecified,
    ) = com.zalnelix.ui.common.showSvgIcon(
        path = path,
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
        name = name,
        iconPath = iconPath,
        icon = icon,
        alt = alt,
        desc = desc,
        iconDescription = iconDescription,
        icColor = icColor
    )

    /** Java 页面的 ImageHelper.showSvgIcon(path, desc, modifier, tint) 即此方法。 */
    @JvmStatic
    @JvmName("showSvgIcon")
    @Composable
    fun svgIcon(path: String, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = Color.Unspecified) =
        com.zalnelix.ui.common.showSvgIcon(path, contentDescription, modifier, tint)

    /**
     * Unlike the path-based helpers, whose tint defaults to Unspecified, this painter form
     * defaults to LocalContentColor, so the icon is tinted unless a tint is passed.
     */
    @Composable
    fun showSvgPainterIcon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
        SvgIcon(painter, contentDescription, modifier, tint)

    /**
     * This forwards to GifImage, which resolves gifPath under the android_asset URI.
     */
    @Composable
    fun showGifImage(gifPath: String, contentDescription: String?, modifier: Modifier = Modifier.size(40.dp)) =
        GifImage(gifPath, contentDescription, modifier)

    /**
     * This forwards to CachedImage with uuid as cacheKey, so an empty uuid makes the url the cache
     * key. Crossfade and allowHardware keep CachedImage's defaults.
     */
    @Composable
    fun updateCrossfadeAsyncImage(
        uuid: String = "",
        showLog: Boolean = false,
        logPrefix: String = "",
        url: String,
        modifier: Modifier = Modifier,
        contentScale: ContentScale = ContentScale.Crop,
    ) = CachedImage(cacheKey = uuid, showLog = showLog, logPrefix = logPrefix, imageUrl = url, modifier = modifier, contentScale = contentScale)

    /**
     * This forwards with every other parameter at its default, so loading uses
     * rememberImageLoader.
     */
    @Composable
    fun rememberAsyncPainter(url: String): AsyncImagePainter = com.zalnelix.ui.common.rememberAsyncPainter(url)

    /**
     * This forwards unchanged and returns null under the same conditions as the top-level
     * function.
     */
    fun readUriAsBase64(context: Context, uri: Uri): String? = com.zalnelix.ui.common.readUriAsBase64(context, uri)
}

/**
 * A picture through the cached loader; callers name its address [url], [model] or [imagePath]
 * (the first one given is loaded), and [cacheKey] defaults to that address.
 */
@Composable
fun showCachedImage(
    cacheKey: String = "",
    url: String = "",
    model: String = "",
    imagePath: String = "",
    contentDescription: String? = null,
    modifier: Modifier = Modifier,
) {
    // The address is url, else model, else imagePath. For example, url "" with model "m.png" loads
    // "m.png" and uses it as the cache key when cacheKey is empty.
    CachedImage(cacheKey = cacheKey, imageUrl = url.ifEmpty { model }.ifEmpty { imagePath }, modifier = modifier)
}
