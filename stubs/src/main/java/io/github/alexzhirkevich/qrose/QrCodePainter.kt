// Stand-in for qrose (QR code painter): zxing encodes the data, the painter draws its modules.
package io.github.alexzhirkevich.qrose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import io.github.alexzhirkevich.qrose.options.QrColors
import kotlin.math.min

@Composable
fun rememberQrCodePainter(data: String, colors: QrColors = QrColors()): QrCodePainter =
    remember(data, colors) { QrCodePainter(data, colors) }

class QrCodePainter(val data: String, private val colors: QrColors = QrColors()) : Painter() {
    private val matrix = Encoder.encode(data, ErrorCorrectionLevel.M, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8")).matrix

    override val intrinsicSize: Size = Size.Unspecified

    override fun DrawScope.onDraw() {
        drawRect(colors.light.brush(size))
        val n = matrix.width
        val cell = min(size.width, size.height) / n
        val dark = colors.dark.brush(size)
        for (y in 0 until n) for (x in 0 until n) {
            if (matrix.get(x, y).toInt() == 1) drawRect(dark, Offset(x * cell, y * cell), Size(cell, cell))
        }
    }
}
