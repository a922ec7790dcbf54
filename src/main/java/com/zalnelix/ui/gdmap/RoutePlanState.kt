/*
 * Immutable state for route planning: a loading flag, start and end points, map UI and overlay
 * settings, an optional data state and a route type. Distance and drive, walk and ride times are
 * display strings that default to empty.
 */
package com.zalnelix.ui.gdmap

import com.amap.api.maps.model.LatLng
import contract.LetterContentDefaults
import datastate.DataState
import mapsettings.MapOverlayState
import mapsettings.UiSettings

data class RoutePlanState(
    val isLoading: Boolean,
    val queryStartPoint: LatLng,
    val queryEndPoint: LatLng,
    val uiSettings: UiSettings,
    val mapProperties: MapOverlayState,
    val dataState: DataState?,
    val routeType: Int,
    val distance: String = "",
    val driveTime: String = "",
    val walkTime: String = "",
    val rideTime: String = "",
) : LetterContentDefaults {
    /**
     * Replaces the generated toString, printing all eleven fields under the label "State".
     */
    override fun toString(): String =
        "State(isLoading=$isLoading, queryStartPoint=$queryStartPoint, queryEndPoint=$queryEndPoint, " +
            "uiSettings=$uiSettings, mapProperties=$mapProperties, dataState=$dataState, routeType=$routeType, " +
            "distance=$distance, driveTime=$driveTime, walkTime=$walkTime, rideTime=$rideTime)"
}
