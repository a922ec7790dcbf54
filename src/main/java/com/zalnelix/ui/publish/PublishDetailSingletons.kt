/*
 * Holds ready-made composable lambdas for the publish screens as vals of a singleton, so each
 * lambda is built once and can be passed around as slot content. They cover the draft button's
 * row, the loading and error slots of Coil's subcomposed async image, and the pick options for
 * video and photo, with every label read from string resources.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import com.zalnelix.ui.base.loadingView
import com.zalnelix.ui.common.showSvgIcon

object PublishDetailSingletons {
    // Content of the "draft" button: icon, gap and label in a row
    val draftButton: @Composable RowScope.() -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Icon tint and label color both read bodyMedium's text color, so the icon and text
            // stay matched when the theme changes.
            showSvgIcon(resId = "svg/draft_fill.svg", contentDescription = "", modifier = Modifier.width(22.dp).height(20.dp), tint = MaterialTheme.typography.bodyMedium.color)
            Spacer(Modifier.width(6.dp))
            Text(stringResource(StringResourceIds.draft), color = MaterialTheme.typography.bodyMedium.color)
        }
    }

    /**
     * Fits the loading slot of a subcomposed async image; the Loading state is ignored, so every
     * load shows the same 36 dp gray indicator.
     */
    val loadingPlaceholder: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit) = { it ->
        loadingView(36.dp, Color.Gray)
    }

    /**
     * Fits the error slot; whatever the Error state holds, a fixed 100 by 100 dp failure image is
     * drawn, scaled with Fit to keep its aspect ratio.
     */
    val imageErrorPlaceholder: @Composable (SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit) = { it ->
        Image(
            painter = painterResource(MipmapRes.img_load_fail),
            contentDescription = "image load error",
            modifier = Modifier.width(100.dp).height(100.dp),
            contentScale = ContentScale.Fit
        )
    }


    /**
     * Passes an SVG asset path and a localized label to PickOptionItem.
     */
    val videoIcon: @Composable () -> Unit = {
        PickOptionItem("svg/video-on-fill.svg", stringResource(StringResourceIds.publish_video))
    }

    /**
     * Draws the same icon path and label as videoIcon.
     */
    val videoIconAlt: @Composable () -> Unit = {
        PickOptionItem("svg/video-on-fill.svg", stringResource(StringResourceIds.publish_video))
    }


    val photoIcon: @Composable () -> Unit = {
        PickOptionItem("svg/image-fill.svg", stringResource(StringResourceIds.publish_photo))
    }

    /**
     * Draws the same icon path and label as photoIcon.
     */
    val photoIconAlt: @Composable () -> Unit = {
        PickOptionItem("svg/image-fill.svg", stringResource(StringResourceIds.publish_photo))
    }
}
