package iconfont

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** A glyph of the icon font, [size] sp high. */
@Composable
fun IconFontText(text: String, size: Int) {
    Text(text, fontSize = size.sp)
}
