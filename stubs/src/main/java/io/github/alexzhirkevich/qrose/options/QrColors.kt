// Stand-in for qrose (QR painter colours).
package io.github.alexzhirkevich.qrose.options

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

interface QrBrush {
    fun brush(size: Size): Brush

    companion object
}

private data class SolidQrBrush(val color: Color) : QrBrush {
    override fun brush(size: Size): Brush = SolidColor(color)
}

fun QrBrush.Companion.solid(color: Color): QrBrush = SolidQrBrush(color)

/** dark paints the modules, light the background. */
data class QrColors(
    val dark: QrBrush = QrBrush.solid(Color.Black),
    val light: QrBrush = QrBrush.solid(Color.Transparent)
)
