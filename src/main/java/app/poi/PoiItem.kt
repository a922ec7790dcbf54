package app.poi

import kotlinx.serialization.Serializable

/** A place picked for a post, as JSON from the place picker. */
@Serializable
data class PoiItem(
    val id: String = "",
    val name: String = "",
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val street: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
