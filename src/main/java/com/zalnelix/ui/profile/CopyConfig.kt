package com.zalnelix.ui.profile

/**
 * A contact row of the About page: [title], the [content] it shows, and whether a tap copies it.
 */
data class CopyConfig(
    val title: String,
    val content: String,
    val copyable: Boolean = false,
)
