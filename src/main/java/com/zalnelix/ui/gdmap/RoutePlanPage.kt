/*
 * Shows one place on an AMap view through the gd_compose wrappers, with the given name and address
 * as text below the map. The camera state is remembered without keys. It is built once from the
 * first coordinates and keeps its position across recompositions.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.melody.map.gd_compose.GDMap
import com.melody.map.gd_compose.overlay.Marker
import com.melody.map.gd_compose.overlay.rememberMarkerState
import com.melody.map.gd_compose.poperties.DefaultMapProperties
import com.melody.map.gd_compose.poperties.MapUiSettings
import com.melody.map.gd_compose.position.CameraPositionState
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

/**
 * A place's map page (a location message, a post's place): the map centred on the place with its
 * pin, its name and address below.
 */
@Composable
fun routePlanPage(navActions: AppRouteActions, shopLat: Double, shopLng: Double, placeName: String, placeAddress: String) {
    val target = LatLng(shopLat, shopLng)
    // Zoom 16 with tilt and bearing 0 gives a flat, north-up street-level view centred on the
    // place.
    val cameraPositionState = remember { CameraPositionState(CameraPosition(target, 16f, 0f, 0f)) }
    // The Scaffold's padding is applied to the column so the map starts under the top bar.
    Scaffold(topBar = { commonTopBar(title = placeName, onBack = { navActions.navigateBack() }) }) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) lets the map take all the height the two text lines below it leave.
            GDMap(
                Modifier.fillMaxWidth().weight(1f), cameraPositionState, DefaultMapProperties,
                MapUiSettings(isZoomGesturesEnabled = true, isScrollGesturesEnabled = true), {}
            ) {
                // The anchor (0.5, 1) puts the bottom centre of the pin image on the point, so the
                // pin's tip marks the spot.
                Marker(rememberMarkerState(target), Offset(0.5f, 1f), BitmapDescriptorFactory.fromResource(R.drawable.purple_pin), 0f) { true }
            }
            Text(placeName, Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp), style = MaterialTheme.typography.titleMedium)
            Text(placeAddress, Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp), style = MaterialTheme.typography.bodyMedium)
        }
    }
}
