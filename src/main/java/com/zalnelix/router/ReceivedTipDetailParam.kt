/*
 * Serializable navigation key whose only field is a single blog's id.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ReceivedTipDetailParam(
    val blogId: Long,
) : NavKey
