/*
 * Serializable toast request holding text and a display duration that defaults to 1500.
 */
package com.zalnelix.repository.po

import kotlinx.serialization.Serializable

@Serializable
data class ToastOps(
    val content: String,
    val durationTime: Long = 1500,
)
