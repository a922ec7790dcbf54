package com.zalnelix.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

/** An image loaded from [model] (a URL) through the app's image loader. */
@Composable
fun NetworkImage(model: Any?, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) =
    CommonAsyncImage(model, modifier, contentDescription, contentScale = contentScale)
