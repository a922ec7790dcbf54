package com.zalnelix.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.AsyncImage
import coil.request.ImageRequest

/** An image loaded from [url], kept in the memory cache under [cacheKey] so a page showing it again draws it at once. */
@Composable
fun LazyImage(cacheKey: String, url: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(url).memoryCacheKey(cacheKey).placeholderMemoryCacheKey(cacheKey).build(),
        contentDescription = null,
        modifier = modifier,
        contentScale = contentScale,
    )
}
