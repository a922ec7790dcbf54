package com.zalnelix.viewModel

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import com.google.mlkit.vision.barcode.common.Barcode

/**
 * One code found in a camera frame: where it stands in the preview and what it holds. A tap inside
 * its box opens it when it is a link.
 */
class ScannedQrCode(barcode: Barcode) {
    val boundingRect: Rect = barcode.boundingBox ?: Rect()
    val qrContent: String = barcode.rawValue ?: ""
    private val isUrl = barcode.valueType == Barcode.TYPE_URL

    fun onTouch(v: View, e: MotionEvent): Boolean {
        if (e.action != MotionEvent.ACTION_DOWN || !boundingRect.contains(e.x.toInt(), e.y.toInt())) return false
        if (isUrl) v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qrContent)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }
}
