package com.zalnelix

/**
 * The video settings the feed reads. The app has no switch for autoplay, so feed videos always
 * start on their own.
 */
class VideoSettings(
    val autoPlay: Boolean = true
)

fun BitApplication.videoSettings(): VideoSettings = VideoSettings()
