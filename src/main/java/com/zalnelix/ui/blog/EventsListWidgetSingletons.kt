/*
 * Supplies ready-made loading and error slot content for Coil's SubcomposeAsyncImage. Each lambda
 * property is created once in this object and forwards its receiver scope and painter state to a
 * matching composable, so callers pass the same instance on every composition instead of building
 * a new lambda. Loading slots draw loadingView in gray_F0, and error slots draw the img_load_fail
 * picture, whatever the state holds.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.base.loadingView

object EventsListWidgetSingletons {

  /**
   * Loading slot for event list images. The receiver becomes the scope argument of
   * eventsListLoadingIcon.
   */
  val eventsListLoadingIconComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { it: AsyncImagePainter.State.Loading ->
    eventsListLoadingIcon(this, it)
  }

  /**
   * Error slot for event list images. It draws the same failure picture as the grid and list error
   * slots.
   */
  val eventsListErrorImageComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { it: AsyncImagePainter.State.Error ->
    eventsListErrorImage(this, it)
  }

  /**
   * Private slot lambdas follow the same pattern, each bound to one composable below.
   */
  private val loadingIconComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { it: AsyncImagePainter.State.Loading ->
    loadingIcon(this, it)
  }

  private val gridErrorImageComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { it: AsyncImagePainter.State.Error ->
    gridErrorImage(this, it)
  }

  private val errorImageComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { it: AsyncImagePainter.State.Error ->
    listErrorImage(this, it)
  }

  /**
   * Bound to the 16.dp loader instead of the 36.dp one.
   */
  private val smallLoadingIconComposable: (@Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { it: AsyncImagePainter.State.Loading ->
    smallLoadingIcon(this, it)
  }

  /**
   * Neither scope nor state is read, so every loading state renders the same 36.dp gray spinner
   * view.
   */
  @Composable
  fun eventsListLoadingIcon(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Loading) {
    loadingView(
        36.dp,
        colorResource(ColorRes.gray_F0),
    )
  }

  /**
   * The error details are ignored. With no modifier, ContentScale.Crop fills whatever bounds the
   * slot gives the image and clips any overflow.
   */
  @Composable
  fun eventsListErrorImage(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
    Image(
        painterResource(MipmapRes.img_load_fail),
        "image load error",
        contentScale = ContentScale.Crop,
    )
  }

  /**
   * Same output as eventsListLoadingIcon.
   */
  @Composable
  fun loadingIcon(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Loading) {
    loadingView(
        36.dp,
        colorResource(ColorRes.gray_F0),
    )
  }

  /**
   * Identical to eventsListErrorImage and listErrorImage.
   */
  @Composable
  fun gridErrorImage(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
    Image(
        painterResource(MipmapRes.img_load_fail),
        "image load error",
        contentScale = ContentScale.Crop,
    )
  }

  @Composable
  fun listErrorImage(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Error) {
    Image(
        painterResource(MipmapRes.img_load_fail),
        "image load error",
        contentScale = ContentScale.Crop,
    )
  }

  /**
   * Same as loadingIcon, but passes 16.dp for smaller image slots.
   */
  @Composable
  fun smallLoadingIcon(scope: SubcomposeAsyncImageScope, state: AsyncImagePainter.State.Loading) {
    loadingView(
        16.dp,
        colorResource(ColorRes.gray_F0),
    )
  }
}
