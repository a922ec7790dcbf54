/*
 * Serializable navigation key whose only argument is a Long tag id.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class EventsBlogParam(
    val tagId: Long
) : NavKey
