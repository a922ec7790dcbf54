/*
 * Title and content text with a copy-show flag, off by default.
 */
package com.zalnelix.ui.profile

data class AtOptCfg(
    val title: String,
    val content: String,
    val isCopyShow: Boolean = false,
)
