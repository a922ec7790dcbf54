/*
 * Shows a letter-arrival overlay as a small phase machine held in one remembered state value, then
 * hands control back through callbacks. Each phase draws either a full-screen asset animation or a
 * scrim with a dialog. A LaunchedEffect keyed on the phase waits a fixed time and then moves on.
 * The default dialog's primary action starts the opening animation, and onOpenFinished fires once
 * its wait ends. A separate detail page shows one tall scrollable image and closes by system back
 * or an invisible tap area.
 */
package com.zalnelix.ui.letter

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.rememberGifImageLoader
import kotlinx.coroutines.delay
import com.zalnelix.ui.letter.LetterDialogPhase as LetterPhase

/**
 * Default dialog body: a transparent card whose whole area acts as the primary action, with the
 * same onPrimary on the button and onSecondary only on the bottom text.
 */
@Composable
private fun LetterArrivalDialogContent(
    content: LetterDialogContent,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
) {
    // Passing indication = null with this remembered source lets the whole card take taps without
    // drawing a ripple over it.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 28.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The card-wide clickable sits under the button and the secondary text, so their own
        // clickables handle taps on them and every other tap on the card runs onPrimary.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onPrimary
                ),
            color = Color.Transparent,
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 28.dp, vertical = 34.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = content.label,
                    color = Color(0xFF968164),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.height(10.dp))

                // The colour comes from the theme's labelSmall style; if that style leaves it
                // unspecified, Text falls back to the local content colour.
                Text(
                    text = content.title,
                    color = MaterialTheme.typography.labelSmall.color,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.height(50.dp))

                // 静态图片
                Image(
                    painter = painterResource(MipmapRes.img_letter),
                    contentDescription = "system_msg_bgi",
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .rotate(-20f),
                    contentScale = ContentScale.FillWidth,
                )

                Spacer(Modifier.height(40.dp))

                Text(
                    text = content.body,
                    color = MaterialTheme.typography.labelSmall.color,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp,
                )

                Spacer(Modifier.height(20.dp))

                Button(
                    onClick = onPrimary,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                ) {
                    Text(
                        text = content.primaryButtonText,
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 17.sp,
                        letterSpacing = 2.sp,
                    )
                }

                Spacer(Modifier.height(18.dp))

                // This text gets its own remembered source, again with no indication, so tapping
                // it shows no ripple and runs only onSecondary.
                val secondaryInteractionSource = remember { MutableInteractionSource() }
                Text(
                    text = content.secondaryText,
                    modifier = Modifier.clickable(
                        interactionSource = secondaryInteractionSource,
                        indication = null,
                        onClick = onSecondary
                    ),
                    color = MaterialTheme.typography.labelSmall.color,
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Public entry point. The dialog slot lets callers replace the dialog's look; it gets the content
 * plus two callbacks, where primary advances the phase and secondary is onDismiss passed through
 * unchanged.
 */
@Composable
fun LetterArrivalOverlay(
    modifier: Modifier = Modifier,
    content: LetterDialogContent = LetterConfig.INSTANCE.defaultDialogContent,
    dialog: @Composable (
        content: LetterDialogContent,
        onPrimary: () -> Unit,
        onSecondary: () -> Unit,
    ) -> Unit = { c, primary, secondary ->
        LetterArrivalDialogContent(
            content = c,
            onPrimary = primary,
            onSecondary = secondary
        )
    },
    onDismiss: () -> Unit,
    onOpenFinished: () -> Unit,
) {
    // The phase starts at Modal, so the dialog shows first; remember keeps it across
    // recompositions but not after the overlay leaves composition.
    var step by remember { mutableStateOf(LetterPhase.Modal) }

    // 等待 gif 播放结束后进入下一阶段
    LaunchedEffect(step) {
        // The effect restarts whenever step changes, which cancels any pending delay. For example,
        // tapping primary moves Modal to OpenAnimation, and after 3360 ms onOpenFinished runs;
        // from IntroAnimation, 5120 ms later the phase becomes Modal.
        when (step) {
            LetterPhase.IntroAnimation -> {
                delay(5120L)
                step = LetterPhase.Modal
            }
            // Modal has no timer and waits for a user callback.
            LetterPhase.Modal -> Unit
            LetterPhase.OpenAnimation -> {
                delay(3360L)
                // The phase is not reset here, so the opening animation stays on screen until the
                // caller removes the overlay.
                onOpenFinished()
            }
        }
    }

    // zIndex 100 draws this box above lower-indexed siblings in the same parent.
    Box(
        modifier = modifier
            .fillMaxSize()
            .zIndex(100f),
    ) {
        when (step) {
            LetterPhase.IntroAnimation -> {
                LetterAssetImage("file:///android_asset/letter/letter_intro.gif", ContentScale.Crop)
            }
            LetterPhase.Modal -> {
                // The scrim is drawn before the dialog so the dialog sits on top of it.
                LetterModalScrim()
                dialog(
                    content,
                    { step = LetterPhase.OpenAnimation },
                    onDismiss,
                )
            }
            LetterPhase.OpenAnimation -> {
                LetterAssetImage("file:///android_asset/letter/letter_open.gif", ContentScale.Crop)
            }
        }
    }
}

/**
 * Loads an asset path through Coil into a full-size image using the loader from
 * rememberGifImageLoader instead of the default loader; it has no content description.
 */
@Composable
private fun LetterAssetImage(
    path: String,
    contentScale: ContentScale,
) {
    val context = LocalContext.current
    val imageLoader = rememberGifImageLoader()
    AsyncImage(
        model = ImageRequest.Builder(context).data(path).build(),
        contentDescription = null,
        imageLoader = imageLoader,
        modifier = Modifier.fillMaxSize(),
        contentScale = contentScale,
    )
}

/**
 * Full-screen white page that scrolls one long image; onBack runs from system back or from a
 * transparent hit area.
 */
@Composable
fun LetterDetailPage(onBack: () -> Unit) {
    // While this page is composed, system back goes to onBack instead of the default handler.
    BackHandler(onBack = onBack)

    val context = LocalContext.current
    val imageLoader = rememberGifImageLoader()
    // Used by the invisible back area so tapping it shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
    ) {
        // The fixed aspect ratio gives the image a height before it loads, so the scroll range is
        // known. For example, a 360 dp width gives a height of about 360 / 0.315427 ≈ 1141 dp.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data("file:///android_asset/letter/letter_detail.png")
                .build(),
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.315427f),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth,
        )
    }
    // 左上角透明返回按钮
    Box(
        modifier = Modifier
            .width(150.dp)
            .height(88.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onBack
            ),
    )
}

/**
 * Dims everything behind the dialog with black at alpha 0x99, about 60 percent.
 */
@Composable
private fun LetterModalScrim() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x99000000)),
    )
}
