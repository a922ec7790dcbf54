// Stand-in for gd_compose (camera state of the map).
package com.melody.map.gd_compose.position

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

class CameraPositionState(position: CameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)) {
    var position by mutableStateOf(position)

    /** Only gestures move the camera continuously, and the plain surface has none. */
    var isMoving by mutableStateOf(false)
        private set

    /**
     * Only this state changes because there is no map to move, whereas the real state passes the
     * update on to the AMap camera.
     */
    fun move(update: CameraUpdate) {
        position = CameraPosition(update.target, update.zoom, position.tilt, position.bearing)
    }

    companion object {
        val Saver: Saver<CameraPositionState, Any> = listSaver(
            save = { listOf(it.position.target.latitude, it.position.target.longitude, it.position.zoom, it.position.tilt, it.position.bearing) },
            restore = {
                CameraPositionState(
                    CameraPosition(LatLng(it[0] as Double, it[1] as Double), it[2] as Float, it[3] as Float, it[4] as Float)
                )
            }
        )
    }
}
