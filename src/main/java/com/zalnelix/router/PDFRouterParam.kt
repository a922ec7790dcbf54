/*
 * Serializable navigation key whose title and Int source are both required.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PDFRouterParam(val title: String, val source: Int): NavKey
