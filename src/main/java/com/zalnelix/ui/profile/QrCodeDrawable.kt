/*
 * Draws a yellow rectangle around a scanned code's bounding box on whatever canvas hosts this
 * drawable. Alpha and colour filter go straight to the one stroke paint, so the frame can be faded
 * or tinted.
 */
package com.zalnelix.ui.profile

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.zalnelix.viewModel.ScannedQrCode

/** Frames a scanned code on the preview's overlay. */
class QrCodeDrawable(private val qrCode: ScannedQrCode) : Drawable() {
    /**
     * STROKE paints only the outline, so the code inside the frame stays visible.
     */
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.YELLOW
        strokeWidth = 5f
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(qrCode.boundingRect, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because only a thin outline is painted and the rest of the bounds
     * stays see-through.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
