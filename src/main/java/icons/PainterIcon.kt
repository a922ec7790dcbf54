package icons

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/** A painter drawn as a square icon of size dp, in its own colours unless tinted. */
@Composable
fun PainterIcon(painter: Painter, size: Int, tint: Color = Color.Unspecified) {
    Icon(painter, contentDescription = null, modifier = Modifier.size(size.dp), tint = tint)
}
