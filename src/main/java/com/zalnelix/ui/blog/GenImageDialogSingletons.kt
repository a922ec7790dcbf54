/*
 * Provides loading and error slot content for a Coil 3 SubcomposeAsyncImage in the image dialog.
 * Its lambdas are typed against coil3's scope and state classes, so they cannot be swapped with
 * the coil-based lambdas in EventsListWidgetSingletons, even though the rendering matches. Each
 * lambda forwards its receiver and state to a composable that ignores both.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable

import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.base.loadingView

import androidx.compose.ui.unit.dp

import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

import androidx.compose.foundation.Image
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

object GenImageDialogSingletons {

  /**
   * Shows the shared 36.dp gray_F0 loadingView while the dialog image loads.
   */
  val loadingIconComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { it: AsyncImagePainter.State.Loading
    ->
    dialogLoadingIcon(this, it)
  }

  val errorImageComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { it: AsyncImagePainter.State.Error
    ->
    dialogErrorImage(this, it)
  }

  @Composable
  fun dialogLoadingIcon(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Loading) {
    loadingView(
        36.dp,
        colorResource(ColorRes.gray_F0),
    )
  }

  /**
   * Unlike the list error images, this one sets a fixed 100 by 100 dp size, so Crop trims the
   * failure picture to that square.
   */
  @Composable
  fun dialogErrorImage(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
    Image(
        painterResource(MipmapRes.img_load_fail),
        "image load error",
        Modifier
            .width(
                100.dp,
            )
            .height(
                100.dp,
            ),
        contentScale = ContentScale.Crop,
    )
  }
}
