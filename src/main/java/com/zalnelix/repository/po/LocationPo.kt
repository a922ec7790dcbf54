/*
 * Serializable record of a named place with its address and coordinates.
 */
package com.zalnelix.repository.po

import kotlinx.serialization.Serializable

@Serializable
data class LocationPo(
    val name: String,
    val address: String,
    val longitude: Double,
    val latitude: Double
)
