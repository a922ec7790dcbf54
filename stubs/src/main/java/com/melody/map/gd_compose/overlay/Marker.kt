// Stand-in for gd_compose (markers): the plain map surface draws no markers; the state keeps the position.
package com.melody.map.gd_compose.overlay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng

class MarkerState(position: LatLng) {
    var position by mutableStateOf(position)
}

@Composable
fun rememberMarkerState(position: LatLng = LatLng(0.0, 0.0)): MarkerState = remember { MarkerState(position) }

@Composable
fun Marker(
    state: MarkerState,
    anchor: Offset,
    icon: BitmapDescriptor?,
    rotation: Float,
    onClick: (com.amap.api.maps.model.Marker) -> Boolean
) {
}
