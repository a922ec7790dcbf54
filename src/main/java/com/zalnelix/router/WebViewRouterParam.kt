/*
 * Serializable NavKey carrying a title and URL string for the web-view route.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class WebViewRouterParam(val title:String, val url:String) : NavKey
