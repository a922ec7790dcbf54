/*
 * Holds composable lambdas for image loading, image errors and list spacing, each built once as a
 * private val when the object is first used. The public getters return these stored instances, so
 * every caller gets the same lambda object instead of a new one per call. Each lambda hands off to
 * a private extension function that draws the content.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.base.loadingView

internal object AttendEventsPageSingletons {

    /**
     * Matches the loading-slot signature of a SubcomposeAsyncImage scope and passes the Loading
     * state on to subcomposeLoading.
     */
    private val loadingLambda: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) =
        {
            subcomposeLoading(it)
        }

    private val imageErrorLambda: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) =
        { imageErrorPlaceHolder() }

    private val spacerItemLambda: @Composable LazyItemScope.() -> Unit =
        { spacerItem() }

    @Composable
    private fun SubcomposeAsyncImageScope.subcomposeLoading(state: AsyncImagePainter.State.Loading) {
        // The spinner has a fixed size of 36 dp and is tinted with the gray_F0 color resource.
        loadingView(
            size = 36.dp,
            color = colorResource(ColorRes.gray_F0)
        )
    }

    @Composable
    private fun SubcomposeAsyncImageScope.imageErrorPlaceHolder() = run {
        // ContentScale.Crop fills the slot with the fallback artwork.
        Image(
            painter = painterResource(id = MipmapRes.img_load_fail),
            contentDescription = "image load error",
            contentScale = ContentScale.Crop
        )
    }

    @Composable
    private fun LazyItemScope.spacerItem() {
        Spacer(modifier = Modifier.height(16.dp))
    }

    fun getImageErrorLambda() = imageErrorLambda

    fun getSpacerItemLambda() = spacerItemLambda

    fun getLoadingLambda() = loadingLambda
}
