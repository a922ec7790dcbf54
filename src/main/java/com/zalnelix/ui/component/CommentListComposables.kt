/*
 * Supplies the content lambda for a SubcomposeAsyncImage. It shows a small spinner inside a fixed
 * box until the image is ready, then draws the image at full width, cropped.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope

object CommentListComposables {
    fun getAsyncImageLambda(): @Composable SubcomposeAsyncImageScope.() -> Unit = {
        val state = painter.state
        // 图片尚未就绪时显示加载指示器
        if (state is AsyncImagePainter.State.Loading || state is AsyncImagePainter.State.Empty) {
            // The fixed 60dp box keeps the placeholder a stable size and centres the 25dp spinner
            // inside it.
            Box(
                modifier = Modifier.size(60.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.size(25.dp))
            }
        } else {
            // Both the Success and Error states reach this branch, so an error is drawn through
            // the image content rather than the spinner.
            SubcomposeAsyncImageContent(
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
