/*
 * Captures a view as an ARGB_8888 bitmap after a 100 ms pause, then stores it in the Compose state
 * and passes it to the callback. The shared ref gets a separate blank bitmap instead.
 */
package com.zalnelix.ui.chat

import android.graphics.Bitmap
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.core.view.drawToBitmap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import logging.LogTag
import logging.Logger

data class BitmapCaptureCoroutine(
  val bitmap: Ref.ObjectRef<Bitmap?>,
  val view: View,
  val bitmapState: MutableState<Bitmap?>,
  val onBitmapGenerated: (Bitmap) -> Unit
) {
  suspend operator fun invoke() {
    delay(100)

    val width = view.measuredWidth
    val height = view.height
    bitmap.element = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    // drawToBitmap renders the view at its laid-out width and height. The blank bitmap in the ref
    // only supplies the logged dimensions.
    val drawToBitmap = view.drawToBitmap(config = Bitmap.Config.ARGB_8888)
    bitmapState.value = drawToBitmap

    Logger.d(LogTag.Blog, "图片宽度：${bitmap.element?.width}, 图片高度：${bitmap.element?.height}")

    bitmapState.value?.let {
      onBitmapGenerated.invoke(it)
    }
  }
}
