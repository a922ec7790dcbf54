package widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** A bold title of [fontSize] sp in [color]. */
@Composable
fun TitleText(text: String, color: Color, fontSize: Int) {
    Text(text = text, color = color, fontSize = fontSize.sp, fontWeight = FontWeight.Bold)
}
