/*
 * Holds a POI's coordinates, title, and region names and codes in a form kotlinx.serialization can
 * encode.
 */
package app.poi

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed to this string rather than taken from the Kotlin class name.
 */
@Serializable
@SerialName("com.zalnelix.repository.gdmap.SerializablePoiItem")
data class SerializablePoiItem(
    val latitude: Double,
    val longitude: Double,
    val poiTitle: String,
    val provinceName: String,
    val provinceCode: String,
    val cityName: String,
    val cityCode: String,
    val district: String,
    val districtCode: String,
    val address: String,
)
