// Stand-in for gd_compose (AMap for Compose): a plain map surface without tiles; it only holds the camera state.
package com.melody.map.gd_compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.melody.map.gd_compose.model.MapType
import com.melody.map.gd_compose.poperties.MapProperties
import com.melody.map.gd_compose.poperties.MapUiSettings
import com.melody.map.gd_compose.position.CameraPositionState

@Composable
fun GDMap(
    modifier: Modifier,
    cameraPositionState: CameraPositionState,
    properties: MapProperties,
    uiSettings: MapUiSettings,
    onMapLoaded: () -> Unit,
    content: @Composable () -> Unit
) {
    // onMapLoaded fires at first composition, and a flat colour, darker for NIGHT, takes the place
    // of AMap's tiles; uiSettings is ignored.
    LaunchedEffect(Unit) { onMapLoaded() }
    Box(modifier.background(if (properties.mapType == MapType.NIGHT) Color(0xFF263238) else Color(0xFFE9EEF1))) {
        content()
    }
}
