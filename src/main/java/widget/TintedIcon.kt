package widget

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** An icon drawn in [tint], [size] dp square. */
@Composable
fun TintedIcon(imageVector: ImageVector, tint: Color, size: Int) {
    Icon(imageVector, contentDescription = null, modifier = Modifier.size(size.dp), tint = tint)
}

@Composable
fun TintedIcon(painter: Painter, tint: Color, size: Int) {
    Icon(painter, contentDescription = null, modifier = Modifier.size(size.dp), tint = tint)
}
