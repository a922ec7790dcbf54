/*
 * Serializable navigation key that carries a place's coordinates, name and address for display.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PoiDisplayParam(
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val address: String,
) : NavKey
