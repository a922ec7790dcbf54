/*
 * Builds a full-screen dialog that renders a shareable card for the current blog post, captures
 * that card as a bitmap, and lets the user save it to the gallery or share it. GenImageDialog
 * reads the blog and a token from BlogViewModel2 state and, once the token is non-empty, composes
 * GenImageCard. GenImageCard draws the poster into its own ComposeView and takes the screenshot
 * only when the content should be ready. For text-only posts that moment comes from a fixed delay,
 * and for other kinds from the cover image's success or error callback. The captured bitmap goes
 * back through a callback into dialog state, where the two FunctionBtn actions read it when
 * tapped.
 */
@file:JvmName("GenImageDialogKt")

package com.zalnelix.ui.blog

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.view.drawToBitmap
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.crossfade
import com.zalnelix.R
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as PayloadL
import com.zalnelix.repository.po.showToast
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.BlogOperation
import com.zalnelix.ui.component.DashedLine
import com.zalnelix.ui.component.MaxLinesText
import com.zalnelix.ui.component.resolveImageData
import com.zalnelix.utils.MediaFileHelper
import com.zalnelix.utils.TimeUtils
import com.zalnelix.viewModel.BlogViewModel2
import io.github.alexzhirkevich.qrose.rememberQrCodePainter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.zalnelix.AppHelper
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import theme.AppTypography
import app.ui.theme.ColorPalette
import app.util.clickableWithoutRipple as clickableNoRipple
import app.util.scaledDp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Dialog host. Its bitmap state stays null until GenImageCard reports a capture, so both buttons
 * handle the null case. Tapping the dimmed area or the close button calls onClose, and leaving
 * composition clears the ViewModel message.
 */
@Composable
fun GenImageDialog(viewModelProvider: ViewModelProvider, onClose: () -> Unit) {
    // Indexing the provider by class returns the BlogViewModel2 held by that provider, so this
    // dialog shares state with any other screen that uses the same provider.
    val vm = viewModelProvider[BlogViewModel2::class]
    val state by vm.state.collectAsState()
    // Holds the last captured card image. It is replaced each time GenImageCard fires its
    // callback, so a later capture overwrites an earlier one.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    val context = LocalContext.current
    // Receives the string encoded in the card's QR code, reported together with each captured
    // bitmap.
    var code by remember { mutableStateOf("") }

    // Runs once when the dialog first composes and passes the blog id read from state at that
    // moment. The trailing lambda is empty, so any result shows up only through state changes such
    // as state.token.
    LaunchedEffect(Unit) {
        vm.atOutUser(state.currentBlog.id) { }
    }

    // 在组件销毁时释放 ViewModel 中的状态
    DisposableEffect(Unit) {
        // Runs when the dialog leaves composition, whether it closed through onClose or its host
        // removed it.
        onDispose {
            vm.clearMessage()
        }
    }

    // usePlatformDefaultWidth = false lets the dialog window span the full screen width, so the
    // dim layer below can fill it.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true)
    ) {
        // Full-screen scrim. Any tap that no inner clickable consumes reaches this handler and
        // closes the dialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.5f))
                .clickableNoRipple { onClose() }
        ) {
            Box(modifier = Modifier.fillMaxWidth().align(Alignment.Center)) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Top band whose share of the weighted height is 0.1 out of 1.0 when the card
                    // shows (0.1 + 0.7 + 0.2). With the placeholder it is 0.1 out of 1.05. The
                    // close button sits in its bottom-right corner.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(0.1f)
                            .padding(horizontal = 24.dp, vertical = 10.dp)
                    ) {
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .align(Alignment.BottomEnd)
                                .clip(CircleShape)
                                .background(Color.Black.copy(alpha = 0.4f))
                                .clickableNoRipple { onClose() },
                            contentAlignment = Alignment.Center
                        ) {
                            // The icon and its circular parent both call onClose, so a tap on the
                            // 12 dp icon or anywhere else in the 32 dp circle closes the dialog.
                            SvgIcon(
                                "svg/ic_dialog_close.svg",
                                "",
                                Modifier
                                    .size(12.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) { onClose() },
                                Color.Unspecified
                            )
                        }
                    }
                    // The card is composed only once the token is known, because its QR code
                    // embeds the token and capture starts as soon as the card is ready. Until then
                    // a blank placeholder holds the layout in place.
                    if (state.token.isNotEmpty()) {
                        // The empty clickable consumes taps on the card, so they don't fall
                        // through to the scrim and close the dialog.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth(0.88f)
                                .background(Color.Cyan)
                                .weight(0.7f)
                                .clickableNoRipple { },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Called from a coroutine after each capture; it stores the bitmap
                            // that the save and share buttons read.
                            GenImageCard(state.token, state.currentBlog) { generated, qrCode ->
                                bitmap = generated
                                code = qrCode
                            }
                        }
                    } else {
                        // Placeholder shown while state.token is empty, using the same light
                        // background colour as the card.
                        Box(modifier = Modifier.fillMaxWidth().weight(0.75f)) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight(0.7f)
                                    .height(540.dp)
                                    .padding(horizontal = 24.dp)
                                    .background(ColorPalette.lightBackground())
                            )
                        }
                    }
                    Column(modifier = Modifier.fillMaxWidth().weight(0.2f)) {
                        // Like the card, this row swallows taps with an empty handler, so taps
                        // between the buttons don't close the dialog.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxWidth()
                                .padding(top = 20.dp)
                                .clickableNoRipple { },
                            horizontalArrangement = Arrangement.SpaceAround
                        ) {
                            // 将图片保存到相册
                            FunctionBtn("保存至相册", "svg/download_icon.svg", R.drawable.bg_img_share) {
                                // Copies the delegated state into a local, so the null check and
                                // the later use see the same bitmap.
                                val current = bitmap
                                if (current != null) {
                                    Logger.info(
                                        LogTag.Blog,
                                        "图片宽度：${current.width},图片高度：${current.height}"
                                    )
                                    // The bitmap is encoded as PNG in memory. PNG is lossless, so
                                    // the quality argument of 100 has no effect. The bytes are
                                    // then passed to the gallery helper as a stream.
                                    val stream = ByteArrayOutputStream()
                                    current.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                    val inputStream = ByteArrayInputStream(stream.toByteArray())
                                    // The file name is the string form of the current time from
                                    // TimeUtils, so each save gets a name derived from the moment
                                    // it ran.
                                    MediaFileHelper.saveToGallery(
                                        context,
                                        TimeUtils.now().toString(),
                                        inputStream = inputStream
                                    )
                                    // Closes the dialog right after the save call returns, which
                                    // drops the captured bitmap state with it.
                                    showToast(PayloadL("保存成功"))
                                    onClose()
                                } else {
                                    // Reached when no capture has finished yet, for example on a
                                    // tap during the capture delay.
                                    showToast(PayloadL("图片生成失败"))
                                }
                            }
                            // 分享图片
                            FunctionBtn("分享", "svg/ic_share.svg", R.drawable.bg_save_album) {
                                // Unlike saving, sharing does nothing visible when no bitmap has
                                // been captured yet.
                                val current = bitmap
                                if (current != null) {
                                    // Writes the bitmap out as JPEG through the helper. Sharing is
                                    // skipped when the returned Uri equals Uri.EMPTY.
                                    val uri: Uri = MediaFileHelper.saveBitmapAsJpeg(context, current)
                                    if (uri != Uri.EMPTY) {
                                        AppHelper.shareImage(uri)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Round icon button with a label. Only the 48 dp circle runs onClick. Taps elsewhere on the
 * column, including on the label, reach the outer handler, which only logs.
 */
@Composable
fun FunctionBtn(title: String, svg: String, icon: Int, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickableNoRipple { Logger.info(LogTag.Blog, "点击了 保存") },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            // The drawable fills the circle as its background, cropped to the circle shape. The
            // svg icon is drawn on top of it at the app's icon size.
            Image(
                painter = painterResource(icon),
                contentDescription = "bg img",
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.BottomStart)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            // title doubles as the icon's content description.
            SvgIcon(svg, title, Modifier.size(dimensionResource(R.dimen.icon_size)), Color.Unspecified)
        }
        Spacer(Modifier.height(8.dp))
        Text(
            text = title,
            style = AppTypography.labelMedium.copy(color = ColorPalette.lightBackground(), fontSize = 14.sp)
        )
    }
}

/**
 * Renders the poster into a separate ComposeView hosted through AndroidView, so the finished view
 * can be drawn to a bitmap with drawToBitmap. onBitmapGenerated receives that bitmap plus the QR
 * code's encoded string, once for each capture that runs.
 */
@Composable
fun GenImageCard(token: String, currentBlog: Blog, onBitmapGenerated: (Bitmap, String) -> Unit) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // The QR code encodes the web base URL followed by a hash route carrying the token. For
    // example, token "abc" gives base + "#/app_at_blog?token=abc". qrPainter.data later returns
    // that same string.
    val qrPainter = rememberQrCodePainter(MediaHttp.webBaseUrl() + "#/app_at_blog?token=" + token)
    // This scope is cancelled when the card leaves composition, so a capture still waiting in its
    // delay is dropped if the dialog closes.
    val scope = rememberCoroutineScope()
    val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeight = with(density) { configuration.screenHeightDp.dp.toPx() }
    // Set in the AndroidView factory. Captures read it, and nothing is captured while it is still
    // null.
    val viewRef = remember { Ref<ComposeView>() }
    var bitmapState by remember { mutableStateOf<Bitmap?>(null) }
    var bitmap: Bitmap? = null

    // 将 ComposeView 截取成图片并回传
    val callbackBitmap = {
        viewRef.value?.let { view ->
            scope.launch {
                // 延迟500毫秒再截图
                delay(500)
                // ARGB_8888 keeps full colour and alpha in the snapshot.
                val config = Bitmap.Config.ARGB_8888
                bitmap = Bitmap.createBitmap(view.measuredWidth, view.height, config)
                // drawToBitmap needs a laid-out view, which the delay above gives time for. It
                // draws the view on a software canvas, which is why both image requests disable
                // hardware bitmaps.
                bitmapState = view.drawToBitmap(config)
                // Reports only a non-null result. qrPainter.data is the URL string built above.
                bitmapState?.let { onBitmapGenerated(it, qrPainter.data) }
            }
        }
    }

    // Keyed on Unit, so this runs once per card composition and does not rerun for a different
    // blog.
    LaunchedEffect(Unit) {
        // 纯文本封面没有图片加载回调，直接截图
        if (currentBlog.kind == 1) {
            // For text posts, capture begins after this 100 ms plus the 500 ms wait inside
            // callbackBitmap, about 600 ms after first composition. Other kinds wait for the cover
            // request to finish instead.
            delay(100)
            callbackBitmap()
        }
    }

    // The factory runs once and the content it sets reads currentBlog at that moment. update is
    // empty, so later changes to currentBlog are not reflected in the rendered poster or its
    // capture.
    Scaffold(modifier = Modifier) { padding ->
        AndroidView(
            factory = { context ->
                val view = ComposeView(context)
                viewRef.value = view
                view.setContent {
                    // Sets the default content colour for text and icons drawn on the poster's
                    // light background.
                    CompositionLocalProvider(LocalContentColor provides ColorPalette.lightOnBackground()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .background(ColorPalette.lightBackground())
                        ) {
                            // Fills the height, so the weighted media box below takes whatever
                            // space the header and footer leave.
                            Column(modifier = Modifier.fillMaxHeight().padding(16.dp)) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The avatar is loaded with Coil 2 with hardware bitmaps
                                    // disabled, so the software-canvas capture can draw it. It
                                    // shows the launcher drawable while loading and on failure.
                                    // Capture is not tied to this request, so a slow avatar can be
                                    // captured as the placeholder.
                                    AsyncImage(
                                        model = coil.request.ImageRequest.Builder(LocalContext.current)
                                            .data(currentBlog.avatar)
                                            .allowHardware(false)
                                            .placeholder(R.drawable.app_launcher)
                                            .error(R.drawable.app_launcher)
                                            .build(),
                                        contentDescription = null,
                                        modifier = Modifier.size(24.dp).clip(CircleShape),
                                        contentScale = ContentScale.Crop
                                    )
                                    Spacer(Modifier.width(4.dp))
                                    Text(
                                        text = currentBlog.nickname,
                                        modifier = Modifier.fillMaxWidth().weight(1f),
                                        style = MaterialTheme.typography.bodySmall.copy(color = ColorPalette.lightOnBackground())
                                    )
                                    Text(
                                        text = "IP:" + currentBlog.ip,
                                        style = MaterialTheme.typography.bodySmall.copy(
                                            color = ColorPalette.secondaryText(),
                                            fontSize = 11.sp
                                        )
                                    )
                                }
                                Spacer(Modifier.size(10.dp))
                                // Media area taking the remaining height. Its red background shows
                                // wherever the content does not cover it, for example after a
                                // failed cover load, since the error slot is empty.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .background(Color.Red)
                                ) {
                                    // 如果内容类型为 text
                                    if (currentBlog.kind == 1) {
                                        // Text posts show at most 6 lines of content on black in
                                        // place of a cover image.
                                        Logger.debug(LogTag.Blog, "加载纯文本封面")
                                        // 内容显示6行
                                        MaxLinesText(
                                            currentBlog.content,
                                            6,
                                            Modifier
                                                .fillMaxSize()
                                                .background(Color.Black)
                                                .padding(start = scaledDp(30), end = scaledDp(20)),
                                            TextStyle(
                                                color = ColorPalette.lightBackground(),
                                                fontSize = 16.sp,
                                                lineHeight = 20.sp
                                            )
                                        )
                                    } else {
                                        Logger.debug(LogTag.Blog, "封面地址:" + currentBlog.cover)
                                        val cover = currentBlog.cover
                                        // context here is the factory's parameter, the Context the
                                        // ComposeView was created with. Both success and error
                                        // trigger the capture, so a poster is produced even when
                                        // the cover fails to load.
                                        val request = ImageRequest.Builder(context)
                                            .data(resolveImageData(cover))
                                            .crossfade(true)
                                            .listener(
                                                onStart = { request ->
                                                    Logger.debug(
                                                        LogTag.Image,
                                                        "图片加载中,图片来源：${request.data}"
                                                    )
                                                },
                                                onError = { _, _ -> callbackBitmap() },
                                                onSuccess = { _, _ -> callbackBitmap() }
                                            )
                                            .allowHardware(false)
                                            .build()
                                        // While the request runs, a spinner fills the slot.
                                        // Capture starts only from the listener after the request
                                        // has finished, so the spinner has been replaced by then.
                                        SubcomposeAsyncImage(
                                            model = request,
                                            contentDescription = null,
                                            modifier = Modifier.fillMaxSize(),
                                            loading = { CircularProgressIndicator() },
                                            error = { },
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                                Spacer(Modifier.size(16.dp))
                                DashedLine(colorResource(R.color.gray_F0), 1.dp, 3.dp, 2.dp)
                                Spacer(Modifier.size(10.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column(
                                        modifier = Modifier.fillMaxWidth().weight(1f),
                                        verticalArrangement = Arrangement.Center
                                    ) {
                                        // This footer column takes all the width left of the QR
                                        // code through weight(1f).
                                        BlogOperation(currentBlog, Color.Black, Color.Black, ColorPalette.lightOnBackground())
                                        Spacer(Modifier.height(8.dp))
                                        // The preview is skipped for empty content. Text posts
                                        // therefore show their content twice: up to 6 lines in the
                                        // media area and up to 2 lines here.
                                        if (currentBlog.content.isNotEmpty()) {
                                            Text(
                                                text = currentBlog.content,
                                                maxLines = 2,
                                                style = MaterialTheme.typography.bodySmall.copy(
                                                    color = ColorPalette.lightOnBackground(),
                                                    fontSize = 12.sp
                                                )
                                            )
                                        }
                                    }
                                    Spacer(Modifier.width(10.dp))
                                    // 68 dp QR code for the token URL, placed at the footer's
                                    // right end.
                                    Box {
                                        Image(
                                            painter = qrPainter,
                                            contentDescription = "",
                                            modifier = Modifier.size(68.dp)
                                        )
                                    }
                                }
                            }
                            // Drawn after the column inside the same Box, so the stamp overlays
                            // the bottom-left of the poster on top of its content.
                            Image(
                                painter = painterResource(R.drawable.img_youchuo),
                                contentDescription = "youchuo img",
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(horizontal = 16.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
                view
            },
            modifier = Modifier.fillMaxWidth().fillMaxHeight(),
            update = { }
        )
    }
}
