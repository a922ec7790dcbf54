package iconfont

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** A glyph of the icon font in [color], [size] sp high. */
@Composable
fun IconFont(text: String, color: Color, size: Int) {
    Text(text, color = color, fontSize = size.sp)
}
