/*
 * Drives the POI picker. checkGpsStatus records whether GPS is on and asks for a forced start when
 * it is off. startMapLocation takes one AMap fix and stores the point, accuracy and city.
 * onCenterChanged searches POIs around each new map centre within that stored city, so it gives
 * better results after a fix. Location problems travel as one-shot events through a channel, while
 * everything else lands in the state flow.
 */
package com.zalnelix.viewModel

import android.content.Intent
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.poi.PoiSearchHelper
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.zalnelix.utils.SdkUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import state.LocationEvent

/** The POI page's state: GPS and locating flags, the located point and city, and the POIs around the map centre. */
data class PoiSelectState(
    val isOpenGps: Boolean? = null,
    val isForceStart: Boolean = false,
    val isLocated: Boolean = false,
    val currentLatLng: LatLng? = null,
    val accuracy: Float = 0f,
    val city: String = "",
    val pois: List<PoiItemV2> = emptyList(),
)

/**
 * The POI page: checks GPS, locates once, and searches the POIs around the map centre through AMap search. Where
 * AMap's servers can't be reached the list stays empty.
 */
class PoiSelectViewModel : ViewModel() {
    /**
     * Public and mutable, so the page can read it directly.
     */
    val state = MutableStateFlow(PoiSelectState())
    /**
     * A buffered channel keeps events sent before anyone collects. receiveAsFlow hands each event
     * to only one collector.
     */
    private val errorChannel = Channel<LocationEvent>(Channel.BUFFERED)
    val errors = errorChannel.receiveAsFlow()

    fun checkGpsStatus() {
        val open = PoiSearchHelper.isGpsEnabled()
        // When GPS is off, isForceStart turns true, which lets the page offer openGpsSettings.
        state.update { it.copy(isOpenGps = open, isForceStart = !open) }
    }

    fun handleNoGrantLocationPermission() {
        viewModelScope.launch { errorChannel.send(LocationEvent.Error("未获得定位权限")) }
    }

    fun startMapLocation() {
        try {
            val client = AMapLocationClient(SdkUtils.getApplication())
            // Once-location means the client reports a single result and stops.
            client.setLocationOption(AMapLocationClientOption().apply { isOnceLocation = true })
            client.setLocationListener { location ->
                if (location != null && location.errorCode == 0) {
                    state.update {
                        it.copy(isLocated = true, currentLatLng = LatLng(location.latitude, location.longitude),
                            accuracy = location.accuracy, city = location.city.orEmpty())
                    }
                } else {
                    // A null location sends an Error with a null message.
                    viewModelScope.launch { errorChannel.send(LocationEvent.Error(location?.errorInfo)) }
                }
                // The client is released after its first callback, whether that was a success or a
                // failure. Each startMapLocation call builds a new client.
                client.onDestroy()
            }
            client.startLocation()
        } catch (e: Exception) {
            // Any exception from building or starting the client is turned into an error event
            // instead of being thrown.
            viewModelScope.launch { errorChannel.send(LocationEvent.Error(e.message)) }
        }
    }

    fun onCenterChanged(target: LatLng) {
        // The keyword and type are empty, so the search relies on the area around the centre. city
        // stays "" until a location fix sets it.
        val query = PoiSearchV2.Query("", "", state.value.city)
        try {
            val search = PoiSearchV2(SdkUtils.getApplication(), query)
            // The search is limited to a 1000 m radius around the new map centre.
            search.setBound(PoiSearchV2.SearchBound(LatLonPoint(target.latitude, target.longitude), 1000))
            search.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResultV2?, rCode: Int) {
                    // PoiSearchHelper reads the result and code and decides which list reaches
                    // state.pois.
                    PoiSearchHelper.deliverPoiResult(query, result, rCode) { pois -> state.update { it.copy(pois = pois) } }
                }

                override fun onPoiItemSearched(item: PoiItemV2?, rCode: Int) {}
            })
            search.searchPOIAsyn()
        } catch (e: Exception) {
            // If the search cannot be built or started, the old POIs are cleared.
            state.update { it.copy(pois = emptyList()) }
        }
    }

    fun reset() {
        // Setting isOpenGps back to null means GPS is no longer known to be on or off until
        // checkGpsStatus runs again.
        state.update { it.copy(isOpenGps = null, isForceStart = false) }
    }

    fun openGpsSettings(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
        // Opens the system location settings. The page gets the result through the launcher and
        // can call checkGpsStatus again.
        launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
