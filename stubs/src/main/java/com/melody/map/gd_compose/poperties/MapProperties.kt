// Stand-in for gd_compose (map and gesture settings).
package com.melody.map.gd_compose.poperties

import com.melody.map.gd_compose.model.MapType

data class MapProperties(val mapType: MapType = MapType.NORMAL)

val DefaultMapProperties = MapProperties()

data class MapUiSettings(
    val isZoomGesturesEnabled: Boolean = true,
    val isScrollGesturesEnabled: Boolean = true
)
