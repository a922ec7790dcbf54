/*
 * Converts sizes from a 750-wide design draft into Compose Dp and sp scaled to the current screen
 * width, plus plain dp-to-pixel helpers. Screen width comes from ScreenUtils.getScreenWidth when
 * it is positive, otherwise from system display metrics as widthPixels divided by density. The
 * shorthand properties, functions and the DimenUtils object all delegate to the two extension
 * functions, so every caller shares one formula.
 */
package app.util

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.utils.ScreenUtils

/**
 * Read once when the file's class is loaded; later density changes are not picked up.
 */
private val Density = Resources.getSystem().displayMetrics.density

// 设计稿宽度 750 px（基准屏幕宽度，以 750 px 屏幕为例）
fun Number.toDesignWidthDp(): Dp {
    val metrics = Resources.getSystem().displayMetrics
    val screenWidthDp = ScreenUtils
        .getScreenWidth()
        .takeIf { it > 0 }
        ?: (metrics.widthPixels / metrics.density).toInt()
    // Example: 375 on a 360 dp wide screen gives 375 * 360 / 750 = 180 dp, half the screen.
    return (toFloat() * screenWidthDp / 750).dp
}

fun Number.toDesignWidthSp(): TextUnit {
    val metrics = Resources.getSystem().displayMetrics
    val screenWidthDp = ScreenUtils
        .getScreenWidth()
        .takeIf { it > 0 }
        ?: (metrics.widthPixels / metrics.density).toInt()
    // Multiplies by density to get pixels, then divides by scaledDensity, so the rendered text
    // keeps the design pixel size whatever font scale the user has set.
    val spSp = toFloat() * screenWidthDp * metrics.density / 750 / metrics.scaledDensity
    return (spSp).sp
}

fun getDensity(): Float {
    return Density
}

fun dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}

fun Dp.dpToPx(): Float = dpToPx(value)

// 按设计稿宽度换算的简写，各页面的 scaledDp / adaptiveDp / adaptDp 等都指向这里
val Number.scaledDp: Dp
    get() = toDesignWidthDp()

/**
 * Renamed for the JVM because this extension and scaledDp(value) would otherwise both compile to
 * scaledDp(Number).
 */
@JvmName("scaledDpOf")
fun Number.scaledDp(): Dp = toDesignWidthDp()

fun scaledDp(value: Number): Dp = value.toDesignWidthDp()

val Number.scaledSp: TextUnit
    get() = toDesignWidthSp()

fun scaledSp(value: Number): TextUnit = value.toDesignWidthSp()

object DimenUtils {
    @JvmStatic
    @JvmName("toDesignWidthDp")
    fun toDesignWidthDp(value: Number): Dp = value.toDesignWidthDp()

    @JvmStatic
    @JvmName("toDesignWidthSp")
    fun toDesignWidthSp(value: Number): TextUnit = value.toDesignWidthSp()

    @JvmStatic
    @JvmName("dp")
    fun dp(value: Number): Dp = value.toFloat().dp

    @JvmStatic
    fun getDensity(): Float = Density
}
