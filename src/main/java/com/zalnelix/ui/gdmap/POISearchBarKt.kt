/*
 * Renders a map screen's top search bar: a city label, a text field for point-of-interest searches
 * and, while the field has focus, a full-height result list. The query text and focus flag are
 * remembered local state, and results come from PoiViewModel's searchResult flow. A value
 * delivered under the locationBack key is decoded as an administrative area; on success it goes to
 * the view model and moves the camera through positionChange. Picking a result stores its JSON
 * under the poiSearch key, then pops back.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.po.AdministrativeAreasPo
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.router.LocalAtNavResultStore
import com.zalnelix.router.CollectNavResult
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.common.NoBackgroundTextField
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.PoiViewModel
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import app.poi.toSerializable as toSerializablePoiItem
import app.ui.shape.CornerShapes
import androidx.compose.ui.graphics.Color
import app.message.ParamKeys
import app.util.clickableWithoutRipple as noRippleClickable
import logging.Logger
import logging.LogTag

/**
 * city is the fallback name for both the label and searches while the view model holds no
 * administrative area. latLon is passed unchanged to every search. positionChange receives the
 * camera target built after a returned area is resolved.
 */
@Composable
fun POISearchBar(
    navController: AppRouteActions,
    city: String, latLon: LatLng, positionChange: (CameraPosition) -> Unit

) {

    // The query is read only when a search is submitted, so typing alone starts no request.
    val queryText = remember { mutableStateOf("") }
    // This flag drives both the cancel label and the result list. The field's focus callback sets
    // it, and the cancel action clears it.
    val isSearchFocused = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    val viewModel: PoiViewModel = viewModel()
    val searchResult by viewModel.searchResult.collectAsState()

    val navigationLocal = LocalRouteActions.current
    val resultStore = LocalAtNavResultStore.current
    // remember keeps the entry from the first composition, so later recompositions keep watching
    // the same saved state handle.
    val entryState = remember { navController.chatNavigator() }
    val returnHandle = entryState?.savedStateHandle
    val context = LocalContext.current
    CollectNavResult (key = ParamKeys.INSTANCE.locationBack, savedStateHandle = returnHandle, onResult = { value ->
        // The returned value is the selected administrative area as JSON
        val result = try {
            // value.toString() means any stored value is decoded from its string form rather than
            // cast.
            ApiResult.success(JsonUtils.json.decodeFromString<AdministrativeAreasPo>(value.toString()))
        } catch (e: Exception) {
            Logger.error(LogTag.Base, "Bad json: $value ,${AdministrativeAreasPo::class.java}")
            e.printStackTrace()
            // A failure result with code -1 keeps the raw value, and onSuccess below skips it, so
            // bad JSON only logs and leaves the view model unchanged.
            ApiResult.failure(-1, "Bad json", value)
        }
        result.onSuccess { area ->
            viewModel.updateAdministrativeArea(area)
            // The callback builds the camera from the district's center with zoom 11, tilt 0 and
            // bearing 0, in CameraPosition's argument order of target, zoom, tilt, bearing.
            viewModel.setCity(area.name, context) { district ->
                positionChange(
                    CameraPosition(
                        LatLng(district.center.latitude, district.center.longitude),
                        11f,
                        0f,
                        0f
                    )
                )
            }
        }
    })

        Column(
            modifier = Modifier
        ) {
            Box(
                modifier = Modifier.height(50.dp).fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Tapping the city label calls navigateBack instead of opening anything on
                    // this screen.
                    Row(
                        modifier = Modifier.padding(start = 8.dp).noRippleClickable {
                            navigationLocal.navigateBack()
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // If the view model holds an area named "A", the label shows "A"; while it
                        // holds none, the label shows the city parameter.
                        val cityName =  if (searchResult.administrativeArea != null) {
                            searchResult.administrativeArea!!.name
                        } else city

                        Text(
                            text = cityName,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        showSvgIcon(
                            "svg/spinner.svg",
                            contentDescription = "",
                            modifier = Modifier.padding(start = 4.dp).size(8.dp),
                            tint = Color.White
                        )
                    }

                    // weight(1f) gives the search field whatever width is left after the city
                    // label and the optional cancel text.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(8.dp)
                            .fillMaxWidth()
                            .weight(1f)
                            .clip(CornerShapes.rounded)
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(horizontal = 8.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            showSvgIcon(
                                "svg/search_top.svg",
                                contentDescription = "",
                                modifier = Modifier.padding(start = 4.dp).size(16.dp),
                                tint = Color.White
                            )

                            // 自定义搜索框（无系统背景）
                            NoBackgroundTextField(
                                text = queryText.value,
                                onTextChange = { queryText.value = it },
                                placeholder = "输入小区/写字楼等",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                                    .padding(start = 4.dp),
                                textStyle = MaterialTheme.typography.bodySmall,
                                focusRequester = focusRequester,
                                singleLine = true,
                                onSearch = {
                                    val query = queryText.value
                                    val cityName = if (searchResult.administrativeArea != null) {
                                        // This is the same fallback as the label, so a search
                                        // always uses the city name shown on screen.
                                        searchResult.administrativeArea!!.name
                                    } else city
                                    viewModel.searchPois(query, cityName, latLon)
                                },
                                onFocusChange = { focused ->
                                    isSearchFocused.value = focused
                                }
                            )
                        }
                    }

                    // The cancel text exists only while the field is focused, so the field can
                    // widen again when focus is lost.
                    if (isSearchFocused.value) {
                        Text(
                         text =    "取消",
                            modifier = Modifier.padding(horizontal = 8.dp).noRippleClickable {
                                // Clearing focus hides the keyboard, and setting the flag directly
                                // hides the list and cancel text without waiting for the field's
                                // focus callback.
                                focusManager.clearFocus()
                                isSearchFocused.value = false
                            },
                            style = MaterialTheme.typography.bodyMedium.copy(color = Color.White)
                        )
                    }
                }
            }
            // The result list is composed only while the field is focused. weight(1f) makes it
            // fill the height left below the 50 dp bar.
            if (isSearchFocused.value){
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .background(MaterialTheme.colorScheme.background)
                ){
                    // Each tap in the list converts the item to its serializable form before
                    // encoding, because the list items themselves are not encoded directly.
                    DragDropPoiResultList( searchResult.poiItems,{ item ->
                        // Hand the chosen POI back to the previous screen as JSON
                        val poiJson = JsonUtils.json.encodeToString(item.toSerializablePoiItem())
                        // The same JSON goes under the same key into both the result store and the
                        // current entry's saved state handle, so either can be read after
                        // navigation.
                        resultStore.put(ParamKeys.INSTANCE.poiSearch, poiJson)
                        navController.currentEntry()?.savedStateHandle?.set(ParamKeys.INSTANCE.poiSearch, poiJson)
                        // Both writes happen before popBack, while the current entry still exists.
                        navController.popBack()
                    } )
                }

            }
        }



}
