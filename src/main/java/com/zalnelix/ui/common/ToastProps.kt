/*
 * Bundles one toast's title, icon state, display time and mask flag.
 */
package com.zalnelix.ui.common

import kotlin.time.Duration

data class ToastProps(
    val title: String,
    val icon: LoadState,
    val duration: Duration,
    val mask: Boolean
)
