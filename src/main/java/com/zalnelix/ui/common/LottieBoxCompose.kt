package com.zalnelix.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * Plays the Lottie animation of raw resource [id], once or (with [repeat]) forever, for Kotlin callers
 * (LottieBoxKt.java names the value class's box-impl, which Java cannot call).
 */
@Composable
fun LottieBox(id: Int, repeat: Boolean = false, playing: Boolean = true, modifier: Modifier = Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(id))
    val progress by animateLottieCompositionAsState(composition, isPlaying = playing, iterations = if (repeat) Int.MAX_VALUE else 1)
    LottieAnimation(composition, { progress }, modifier)
}
