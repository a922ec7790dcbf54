package app.util

import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.utils.ScreenUtils

private val Density = Resources.getSystem().displayMetrics.density

// 设计稿宽度 750 px（基准屏幕宽度，以 750 px 屏幕为例）
fun Number.toDesignWidthDp(): Dp {
    val metrics = Resources.getSystem().displayMetrics
    // A non-positive width from ScreenUtils falls back to the system display metrics.
    val screenWidthDp = ScreenUtils
        .getScreenWidth()
        .takeIf { it > 0 }
        ?: (metrics.widthPixels / metrics.density).toInt()
    // Scales from the 750 px design width: on a 375 dp screen, 100 becomes 50 dp.
    return (toFloat() * screenWidthDp / 750).dp
}

fun Number.toDesignWidthSp(): TextUnit {
    val metrics = Resources.getSystem().displayMetrics
    val screenWidthDp = ScreenUtils
        .getScreenWidth()
        .takeIf { it > 0 }
        ?: (metrics.widthPixels / metrics.density).toInt()
    // Dividing by scaledDensity cancels the user's font scale.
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
