/*
 * Waits delayTime milliseconds, then animates anim over 150 ms to a random height between 80% and
 * 120% of centerHeight.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.random.Random

internal class AnimateCenterHeightCoroutine(
    private val delayTime: Long,
    private val anim: Animatable<Float, AnimationVector1D>,
    private val centerHeight: Float
) {
    suspend fun CoroutineScope.invoke() {
        delay(delayTime)
        // nextFloat is in [0, 1), so the factor runs from 0.8 to just under 1.2; a centerHeight of
        // 50 gives a target from 40 up to below 60.
        val target = centerHeight * (0.8f + Random.nextFloat() * 0.4f)
        anim.animateTo(target, tween(durationMillis = 150))
    }
}
