/*
 * Shows the user's QR business card page and can save the card as an image. BusinessCardPage sets
 * light system-bar appearance and puts a top bar over businessCardBody, which draws RenderingImage
 * with the scan and save buttons laid over it. RenderingImage JSON-encodes a QRCodeDto for the
 * current user into a QR painter and hosts the card layout in a ComposeView inside an AndroidView.
 * Its update step measures that view at screen size and draws it to a Bitmap, which is written
 * into the shared bitmapState. Saving only works once that capture has run; until then bitmapState
 * is null and the failure toast is shown.
 */
package com.zalnelix.ui.chat

import app.dto.request.QRCodeDto
import app.util.scaledDp as adaptDp
import app.util.scaledSp as adaptSp
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastMsg
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.component.encodeUrl
import com.zalnelix.ui.profile.AccountCopyRow
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaFileHelper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.createBitmap
import androidx.core.view.WindowCompat
import androidx.core.view.drawToBitmap
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import coil.compose.AsyncImage
import coil.request.ImageRequest
import io.github.alexzhirkevich.qrose.rememberQrCodePainter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.serialization.encodeToString

@Composable
fun RenderingImage(onBitmapGenerated: (Bitmap) -> Unit) {
    // The user id is stringified so it can go into the QRCodeDto that becomes the QR payload.
    val userId = UserStore.userInfo.id.toString()
    val json = JsonUtils.json

    // AppInfo.now() is read during composition, so each recomposition builds the DTO with a fresh
    // time value alongside the fixed numbers and the user id.
    val codeInfo = QRCodeDto(AppInfo.now(), 200, 101, userId)

    val text = json.encodeToString(codeInfo)
    val painter = rememberQrCodePainter(data = text)

    // Density and configuration are read here because the AndroidView update lambda is not
    // composable and cannot read CompositionLocals itself.
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // The factory builds the hosted ComposeView once; update runs after it, so every update run
    // captures the view again and hands a new Bitmap to onBitmapGenerated.
    AndroidView(
        factory = { context -> createComposeView(painter, context) },
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        update = { view -> captureComposeView(density, onBitmapGenerated, configuration, view) })
}

/**
 * Hosts the card in a classic View so that captureComposeView can measure it, lay it out and draw
 * it into a Bitmap; MATCH_PARENT makes it fill the AndroidView.
 */
private fun createComposeView(painter: Painter,context: Context): ComposeView {
    return ComposeView(context).apply {
        layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        setContent { businessCardContent(painter = painter) } }
}

@Composable
private fun businessCardContent(painter: Painter) {
    // This is a raw value that goes through adaptDp at both spacers that use it, so both gaps
    // scale the same way.
    val codeItemSpace = 30
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The column starts 234 scaled units down. The avatar box below starts at 133, so the
        // avatar sits above the column and overlaps the blank Spacer at the column's top.
        Column(
            modifier =
                Modifier.padding(top = adaptDp(234)).fillMaxWidth().height(adaptDp(700)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Leaves blank room under the overlapping avatar so the nickname is not hidden behind
            // it.
            Spacer(modifier = Modifier.height(adaptDp(110)).fillMaxWidth())
            Text(
                text = UserStore.userInfo.nickname,
                fontSize = adaptSp(28),

            )
            // Tapping the account row only shows the copied toast here.
            AccountCopyRow(UserStore.userInfo.account) { showCopiedToast() }

            Spacer(modifier = Modifier.height(adaptDp(codeItemSpace)).fillMaxWidth())
            // The white background plus 8.dp padding keeps a light margin around the QR code,
            // whatever the theme background is.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(adaptDp(366)).background(Color.White).padding(8.dp),
            )
            Spacer(

                modifier =
                    Modifier
                        .height(adaptDp(40))
                        .fillMaxWidth(),
            )
            Text(
                text = stringResource(R.string.scan_find_myself),
                fontSize = adaptSp(22),
            )
            Spacer(modifier = Modifier.height(adaptDp(codeItemSpace)).fillMaxWidth())
        }
        Box(modifier = Modifier.padding(top = adaptDp(133))) {
            // The avatar URL is passed through encodeUrl before loading, and the launcher icon is
            // used both while loading and on error, so the circle is never empty.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(encodeUrl(UserStore.userInfo.avatar))
                    .crossfade(false)
                    .placeholder(R.mipmap.app_launcher)
                    .error(R.mipmap.app_launcher)
                    .build(),
                contentDescription = null,
                modifier = Modifier.size(80.dp).clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
    }
}





/** 显示复制成功的 Toast */
private fun showCopiedToast() {
    showToast(ToastMsg("已复制", 2000))
}

/**
 * Width and height come from the screen size in dp converted to pixels; for example, 360dp at
 * density 3.0 gives 1080px.
 */
private fun captureComposeView(
    density: Density,
    onBitmapGenerated: (Bitmap) -> Unit,
    configuration: Configuration,
    composeView: ComposeView,
) {
    val width = with(density) { configuration.screenWidthDp.dp.roundToPx() }
    val height = with(density) { configuration.screenHeightDp.dp.roundToPx() }
    // EXACTLY specs force the view to full-screen size whatever size the AndroidView gives it.
    composeView.measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
    )
    // drawToBitmap requires a laid-out view, so layout must follow measure before the capture; the
    // Bitmap takes the measured size.
    composeView.layout(0, 0, composeView.measuredWidth, composeView.measuredHeight)
    val bitmap = createBitmap(width, height)

    onBitmapGenerated(composeView.drawToBitmap())
}

@Composable
fun BusinessCardPage(
    navHostController: AppRouteActions,
    onBack: () -> Unit = { AppRouteActions(navHostController).goBack() },
) {
    // This holds the most recent capture and stays null until RenderingImage's update step has
    // run. Only saveBitmap reads its value.
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }

    val context = LocalContext.current
    // The cast assumes the page is hosted directly in a ComponentActivity; any other context type
    // throws ClassCastException.
    val activity = LocalContext.current as ComponentActivity

    // Keyed on Unit, so it runs once each time the page enters composition; it asks for dark icons
    // on both system bars.
    LaunchedEffect(Unit) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true // 设置导航栏图标颜色
        }
    }

    Scaffold(topBar = { qrCodeTitle(onTap = onBack) }) { padding ->
        businessCardBody(bitmapState, navHostController, context, padding)
    }
}



@Composable
private fun qrCodeTitle(onTap: () -> Unit) {
    commonTopBar(
        modifier = Modifier,
        title = "我的二维码",
        onBack = onTap,
        centerTitle = true,
    )
}

@Composable
private fun businessCardBody(
    bitmapState: MutableState<Bitmap?>,
    navHostController: AppRouteActions,
    context: Context,
    padding: PaddingValues,
) {
    Box(
        modifier = Modifier.fillMaxSize().padding(padding).navigationBarsPadding(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Each capture replaces the stored bitmap, so Save always uses the latest one.
        RenderingImage { bitmap ->
            storeBitmap(bitmapState, bitmap)
        }

        // The button row is laid over the card at a fixed scaled offset of 980 rather than placed
        // below it in the layout flow.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = adaptDp(980)),
            horizontalArrangement = Arrangement.SpaceAround,
        ) {
            CodeItem(
                path = "svg/scan_click_icon.svg",
                title = "扫一扫",
                tapFun = { openScan(navHostController) },
            )
            CodeItem(
                path = "svg/save_click_icon.svg",
                title = "保存",
                tapFun = { saveBitmap(bitmapState, context) },
            )
        }
    }
}

private fun storeBitmap(bitmapState: MutableState<Bitmap?>, bitmap: Bitmap) {
    bitmapState.value = bitmap
}

/**
 * Wraps the passed AppRouteActions in a new AppRouteActions before navigating, the same way the
 * default onBack does.
 */
private fun openScan(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).toScan()
}

/**
 * If no capture has happened yet, nothing is written and only the failure toast is shown.
 */
private fun saveBitmap(bitmapState: MutableState<Bitmap?>, context: Context) {
    val bitmap = bitmapState.value

    if (bitmap != null) {
        // 使用 ByteArrayOutputStream 将 Bitmap 转换为 InputStream
        val byteArrayOutputStream = ByteArrayOutputStream()
        // 将 Bitmap 压缩到 ByteArrayOutputStream 中，格式为 PNG
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        // The compressed PNG bytes are copied into an in-memory stream for MediaFileHelper. The
        // quality value of 100 has no effect because PNG is lossless.
        val inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())

        // 调用保存方法
        MediaFileHelper.saveToGallery(
            context,
            fileName = AppInfo.now().toString(),
            inputStream = inputStream,
        )
        showToast(ToastMsg("保存成功"))
    } else {
        // 图片生成失败
        showToast(ToastMsg("图片生成失败"))
    }
}

/**
 * A tappable icon-and-label column: the whole column is clickable, the SVG sits in a circle of 98
 * scaled units, and the label is 12.sp.
 */
@Composable
fun CodeItem(path: String, title: String, tapFun: () -> Unit) {
    Column(
        modifier =
            Modifier
                .clickable { tapFun() },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier =
                Modifier
                    .clip(CircleShape)
                    .size(adaptDp(98))
                    .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center,
        ) {
            SvgIcon(path, "", Modifier.size(adaptDp(40)))
        }
        Spacer(modifier = Modifier.height(adaptDp(10)))
        Text(
            text = title,
            fontSize = 12.sp,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
