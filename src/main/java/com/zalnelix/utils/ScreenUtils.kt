/*
 * Reports screen size: dp width and height come from the last Configuration passed to
 * updateScreenSize and fall back to system display metrics while still 0, and pixel sizes are read
 * from the system display metrics on each access.
 */
package com.zalnelix.utils

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import logging.LogTag
import logging.Logger

object ScreenUtils {
    // Media wider than this (width / height) show the post's header above them, not over them.
    const val wideRatio = 1f


    /**
     * Must run in composition because it reads LocalDensity; for example, 10f at density 2.75
     * gives 27.5 px.
     */
    @Composable
    fun Float.dpToPx(): Float {
        val density = LocalDensity.current
        return with(density) { this@dpToPx.dp.toPx() }
    }

    //获取屏幕像素宽度
    var screenWidthPx = 0
        get() {
            field = Resources.getSystem().displayMetrics.widthPixels
            return field
        }
        private set

    //屏幕高度(dp)
    @get:JvmName("screenHeightValue")
    var screenHeight: Int = 0
        private set

    //屏幕像素高度
    val systemScreenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /**
     * JvmName renames the getter because the generated getScreenWidth would clash on the JVM with
     * the getScreenWidth() function below.
     */
    @get:JvmName("screenWidthValue")
    var screenWidth: Int = 0
        private set

    // 屏幕宽高(dp)，未初始化时取系统显示参数
    fun getScreenWidth(): Int = screenWidth.takeIf { it > 0 } ?: systemWidthDp()

    /**
     * The fallback converts pixels to dp, for example 2400 px at density 3 gives 800 dp, and toInt
     * truncates any fraction.
     */
    fun getScreenHeight(): Int = screenHeight.takeIf { it > 0 }
        ?: (systemScreenHeight / Resources.getSystem().displayMetrics.density).toInt()

    fun screenWidthDp(): Int = getScreenWidth()

    fun screenHeightDp(): Int = getScreenHeight()

    /**
     * Reading screenWidthPx goes through its getter, which refreshes the cached value.
     */
    fun refreshScreenWidthPx(): Int = screenWidthPx

    private fun systemWidthDp(): Int =
        (Resources.getSystem().displayMetrics.let { it.widthPixels / it.density }).toInt()
    /**
     * Configuration supplies dp values, and these replace the system fallback once they are
     * positive.
     */
    fun updateScreenSize(cfg: Configuration) {
        Logger.log(
            LogTag.Blog,
            "屏幕初始化  宽度：" + cfg.screenWidthDp + " dp,高度:" + cfg.screenHeightDp + " dp"
        )
        screenHeight = cfg.screenHeightDp
        screenWidth = cfg.screenWidthDp
    }
}
