/*
 * Context extensions that reach objects held by the BitApplication instance, plus a short haptic
 * pulse.
 */
package com.zalnelix

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import coil3.ImageLoader

/**
 * The cast throws ClassCastException if the application object is not a BitApplication; the same
 * applies to foregroundObserver.
 */
fun Context.imageLoader(): ImageLoader {
    // 使用您Application中的实例
    return (applicationContext as BitApplication).imageLoader
}

fun Context.foregroundObserver(): ForegroundObserver {
    return (applicationContext as BitApplication).appLifecycleListener
}

fun Context.vibrate() {
    // On API 31+ the default vibrator comes from VibratorManager; older releases use the
    // deprecated vibrator service.
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val vibratorManager = this.getSystemService(VibratorManager::class.java)
        vibratorManager!!.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    // A single 50 ms pulse at the device's default strength.
    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
}
