package dimens

import androidx.compose.ui.unit.sp

/** The app's text sizes. */
object FontSize {
    /** Captions such as a post's time. */
    val small = 12.sp
}
