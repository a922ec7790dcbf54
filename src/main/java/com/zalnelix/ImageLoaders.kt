package com.zalnelix

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader

/** The app's Coil 3 loader (BitApplication.newImageLoader), shared by every image. */
fun imageLoader(context: Context): ImageLoader = SingletonImageLoader.get(context)
