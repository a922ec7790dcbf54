/*
 * Lists the kinds of reel content the app distinguishes, kept and serializable so values survive
 * minification and storage.
 */
package com.zalnelix.state

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
enum class ReelType {
    BLOG,
    VIDEO_SEARCH,
    BLOG_SEARCH,
    COLLECT_WORKS,
    CUSTOM_COLLECT,
    LIKE,
    PHOTO,
    HISTORY,
    DISCOVERY,
    TIMELINE,
    COMMUNITY
}
