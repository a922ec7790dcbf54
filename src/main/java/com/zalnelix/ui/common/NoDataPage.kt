/*
 * Draws full-screen empty-state pages for Compose screens. NoDataPage turns an EmptyStateType into
 * a title string, a subtitle string and a drawable, then lays them out centered on the theme
 * background. The NO_DATA type is the exception: it hands off to NoDataView, which hosts an
 * animated vector drawable in a classic ImageView through AndroidView. TypeBox is a separate,
 * self-contained pill-shaped label centered across the full width.
 */
package com.zalnelix.ui.common

import android.widget.ImageView
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.text.style.TextAlign
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.zalnelix.R
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import app.util.scaledDp

private val bouncyAnimationSpec = spring<Float>(dampingRatio = 0.5f, stiffness = 200f)

@Composable
fun NoDataPage(type: EmptyStateType,action: () -> Unit = {},secondaryAction: () -> Unit = {}){
    // These defaults are overwritten by every branch below. The val image has no initial value, so
    // the compiler requires every path through the when to assign it before painterResource reads
    // it.
    var content = stringResource(R.string.no_data_content)
    var subContent = stringResource(R.string.no_data_sub_content)
    val image: Int
    when (type) {
        EmptyStateType.LOAD_FAIL -> {
            content = stringResource(R.string.load_data_fail_content)
            subContent = stringResource(R.string.load_data_fail_sub_content)
            image = R.drawable.load_fail
        }
        EmptyStateType.NO_NETWORK -> {
            content = stringResource(R.string.no_network_content)
            subContent = stringResource(R.string.no_network_sub_content)
            image = R.drawable.no_network
        }
        EmptyStateType.NO_COLLECTION -> {
            content = stringResource(R.string.no_collection_content)
            subContent = stringResource(R.string.no_collection_sub_content)
            image = R.drawable.no_collection
        }
        EmptyStateType.SEARCH_FAIL -> {
            content = stringResource(R.string.search_fail_content)
            subContent = stringResource(R.string.search_fail_sub_content)
            image = R.drawable.search_fail
        }
        EmptyStateType.NO_MESSAGE -> {
            content = stringResource(R.string.no_msg_content)
            subContent = stringResource(R.string.no_msg_sub_content)
            image = R.drawable.no_message
        }
        EmptyStateType.NO_FOLLOW -> {
            content = stringResource(R.string.no_follow_content)
            subContent = stringResource(R.string.no_follow_sub_content)
            image = R.drawable.no_follow
        }
        EmptyStateType.NO_DATA -> {
            content = stringResource(R.string.no_data_content)
            subContent = stringResource(R.string.no_data_sub_content)
            image = R.drawable.no_data
        }
        EmptyStateType.NO_CERTIFICATION -> {
            content = stringResource(R.string.no_verify_content)
            subContent = stringResource(R.string.no_verify_sub_content)
            image = R.drawable.no_certification
        }
        EmptyStateType.NO_HISTORY -> {
            content = stringResource(R.string.no_history_content)
            // NO_HISTORY has no subtitle text, but the subtitle Text below is still composed for
            // it, holding the empty string.
            subContent = ""
            image = R.drawable.no_history
        }
        EmptyStateType.NO_CREATED_DATA -> {
            // NO_CREATED_DATA uses the same strings and drawable as NO_DATA. Because only NO_DATA
            // is routed to NoDataView, this type gets the static image layout instead of the
            // animation.
            content = stringResource(R.string.no_data_content)
            subContent = stringResource(R.string.no_data_sub_content)
            image = R.drawable.no_data
        }
        EmptyStateType.ACCOUNT_ERROR ->{
            // ACCOUNT_ERROR, ACCOUNT_DISABLED and ACCOUNT_CANCELED all reuse the no_data drawable
            // and differ only in their strings.
            content = stringResource(R.string.error_data_content)
            subContent = stringResource(R.string.error_data_sub_content)
            image = R.drawable.no_data
        }
        EmptyStateType.ACCOUNT_DISABLED ->{
            content = stringResource(R.string.disabled_data_content)
            subContent = stringResource(R.string.disabled_data_sub_content)
            image = R.drawable.no_data
        }
        EmptyStateType.ACCOUNT_CANCELED ->{
            content = stringResource(R.string.cancel_data_content)
            subContent = stringResource(R.string.cancel_data_sub_content)
            image = R.drawable.no_data
        }
    }
    // For NO_DATA, the strings and image resolved above are not used. NoDataView also sets no
    // background, unlike this Box, which fills with colorScheme.background.
    if (type == EmptyStateType.NO_DATA) NoDataView() else  Box(modifier = Modifier.fillMaxSize().background(
        MaterialTheme.colorScheme.background),contentAlignment = Alignment.Center){
        Column(verticalArrangement = Arrangement.Center,horizontalAlignment = Alignment.CenterHorizontally){
            // The image is a 250 scaledDp square, and Crop scales it to fill that square and trims
            // any overflow. The title text doubles as its contentDescription.
            Image(painter = painterResource(image), contentDescription = content,modifier = Modifier.size(250.scaledDp()),contentScale = ContentScale.Crop)
            // The 120 scaledDp gap sits between the image and the title. It uses the same scaling
            // helper as the image size, while the fonts below use fixed sp values.
            Spacer(modifier = Modifier.height(120.scaledDp()))
            Text(text = content, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp))
            // LOAD_FAIL and NO_CERTIFICATION hide the subtitle, even though their subtitle strings
            // are resolved above.
            if(type != EmptyStateType.LOAD_FAIL && type != EmptyStateType.NO_CERTIFICATION){
                Text(text = subContent, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

// Shows the animated vector drawable in an ImageView and starts it on every update.
@Composable
fun NoDataView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The context is read here rather than inside the factory so that the same context
            // both creates the drawable and builds the ImageView.
            val context = LocalContext.current
            // remember has no keys, so the drawable is created once and kept across
            // recompositions, and the factory and update lambdas share that one instance.
            // AnimatedVectorDrawableCompat.create can return null, which is why start() is called
            // with ?.
            val animatedVectorDrawable = remember { AnimatedVectorDrawableCompat.create(context, R.drawable.animated_vector) }

            // The factory runs once to build the ImageView. The update lambda runs after creation
            // and again on later recompositions, and on each run it calls start() on the
            // remembered drawable.
            AndroidView(
                factory = {
                    ImageView(context).apply {
                        setImageDrawable(animatedVectorDrawable)
                    }
                },
                update = { view ->
                    animatedVectorDrawable?.start()
                }
            )
        }
    }
}

@Composable
fun TypeBox(text: String) {
    // The padding is applied before fillMaxWidth, so the 30dp sits above the box, and the
    // full-width box lets contentAlignment center the pill horizontally.
    Box(modifier = Modifier
        .padding(top = 30.dp)
        .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // clip comes before background so that the surfaceVariant fill takes the 16dp rounded
        // shape. In the reverse order the corners would be painted square. The Row wraps its
        // content, so the pill is only as wide as the padded text.
        Row(modifier = Modifier.clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surfaceVariant),horizontalArrangement = Arrangement.Center){
            Text(text = text, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant), textAlign = TextAlign.Center)
        }
    }
}
