/*
 * Serializable navigation key carrying a title and an integer type.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class TextRouterParam(val title: String, val type: Int) :
    NavKey
