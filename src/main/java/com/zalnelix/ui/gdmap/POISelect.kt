/*
 * Builds a screen for picking a point of interest on an AMap map, with a search bar above and a
 * result list below. PoiSelectViewModel state drives a GPS and permission flow: location starts
 * only once GPS is reported open and both location permissions are granted. Camera movement
 * animates a pin fixed at the screen centre, and each stop reports the new centre to the view
 * model, which supplies the POI list. Choosing a POI serializes it to JSON, hands it to the result
 * store and the chat route's saved state, and then calls canNavigateBackNow.
 */
package com.zalnelix.ui.gdmap

import android.Manifest
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.services.core.PoiItemV2
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendConversationUpdate as hidePermissionNotify
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.sendConversationFlag as showPermissionNotify
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.LocalAtNavResultStore as AppAtNavResultStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavResultStore
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.PoiSelectViewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.melody.map.gd_compose.GDMap
import com.melody.map.gd_compose.model.MapType
import com.melody.map.gd_compose.overlay.Marker
import com.melody.map.gd_compose.overlay.rememberMarkerState
import com.melody.map.gd_compose.poperties.DefaultMapProperties
import com.melody.map.gd_compose.poperties.MapUiSettings
import com.melody.map.gd_compose.position.CameraPositionState
import app.ui.event.UiEvent.DialogOps as DialogEffect
import app.ui.event.UiEvent.PermissionsNotificationOps as PermissionNotifyEffect
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.encodeToString
import logging.LogTag
import logging.Logger
import app.message.ParamKeys
import app.poi.toSerializable
import state.LocationEvent
import com.zalnelix.ui.gdmap.handlerGPSLauncher as rememberGpsSettingLauncher
import com.zalnelix.ui.gdmap.requestMultiplePermission as rememberMultiplePermissions
import com.zalnelix.ui.gdmap.UIMarkerInScreenCenter as drawMarkerInScreenCenter
import com.zalnelix.ui.gdmap.ForceStartLocationButton as MyLocationButton

/**
 * Encodes the POI twice, once for the log line and once for the stored value, so both strings come
 * from the same toSerializable output.
 */
fun onPoiItemSelected(
    store: NavResultStore,
    navController: AppRouteActions,
    poi: PoiItemV2
) {
    Logger.log(
        tag = LogTag.Party,
        msg = "获取到定位信息:${JsonUtils.json.encodeToString(
            poi.toSerializable()
        )}"
    )
    val content = JsonUtils.json.encodeToString(poi.toSerializable())
    store.put(ParamKeys.INSTANCE.poiSearch, content)
    // Both writes use the same key and string; when getRouteChatNavigator returns null, the safe
    // calls skip this write and only the result store holds the value.
    navController.getRouteChatNavigator()?.savedStateHandle?.set(ParamKeys.INSTANCE.poiSearch, content)
    navController.canNavigateBackNow()
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun POISelectPage(navController: AppRouteActions) {
    // Set only by onMapLoaded; being saveable, it stays true across recreation, so the centre pin
    // appears without waiting for another load callback.
    var showCenter by rememberSaveable { mutableStateOf(false) }
    // Restored through CameraPositionState.Saver so the map keeps its viewpoint when the screen is
    // recreated.
    val cameraPositionState = rememberSaveable(
        saver = CameraPositionState.Saver
    ) {
        CameraPositionState()
    }
    // Animated Size used as the centre pin's offset: 45x20 while the camera moves, 25x11 at rest.
    val dragDropAnimatable = remember {
        Animatable(Size.Zero, Size.VectorConverter)
    }
    val locationState = rememberMarkerState()
    val viewModel: PoiSelectViewModel = viewModel()
    val currentState by viewModel.state.collectAsState()
    val activityStore = AppAtNavResultStore.current
    // Each result from the GPS settings screen triggers a fresh GPS status check.
    val gpsLauncher = rememberGpsSettingLauncher(viewModel::checkGpsStatus)
    // Requests coarse and fine location together; a denial goes to handleNoGrantLocationPermission
    // and a grant to checkGpsStatus.
    val reqGPSPermission = rememberMultiplePermissions(
        listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ), viewModel::handleNoGrantLocationPermission, viewModel::checkGpsStatus
    )
    // Only LocationEvent.Error items produce a toast, and a null message becomes an empty toast;
    // the empty collect is what keeps onEach running.
    LaunchedEffect(viewModel.errors) {
        viewModel.errors.onEach {
            if (it is LocationEvent.Error) {
                showToast(ToastOps(it.msg ?: ""))
            }
        }.collect { }
    }
    // Re-check the GPS status whenever the permission grant changes
    LaunchedEffect(Unit) {
        // snapshotFlow also emits the starting value, so the GPS status is checked once on entry
        // as well as on every change of the grant.
        snapshotFlow { reqGPSPermission.allPermissionsGranted }.collect {
            viewModel.checkGpsStatus()
        }
    }
    val permissionsNotificationOps = PermissionNotifyEffect(
        "定位权限使用说明",
        "示例应用需要定位权限用于作品发布时选择发布位置。",
        false
    )
    // Acts only when isOpenGps is exactly true, so null and false do nothing. Because the grant is
    // a key, a grant given later reruns this block, which hides the explanation and starts
    // location.
    LaunchedEffect(currentState.isOpenGps, reqGPSPermission.allPermissionsGranted) {
        if (currentState.isOpenGps == true) {
            if (!reqGPSPermission.allPermissionsGranted) {
                showPermissionNotify(permissionsNotificationOps)
                reqGPSPermission.launchMultiplePermissionRequest()
            } else {
                hidePermissionNotify(permissionsNotificationOps)
                viewModel.startMapLocation()
            }
        }
    }
    // Lift the center pin while the camera moves, drop it and report the new center when it stops
    LaunchedEffect(cameraPositionState.isMoving) {
        // Every stop also sends the camera target to onCenterChanged, so the POI list follows
        // wherever the user leaves the map.
        if (cameraPositionState.isMoving) {
            dragDropAnimatable.animateTo(Size(45F, 20F))
        } else {
            dragDropAnimatable.animateTo(Size(25F, 11F))
            viewModel.onCenterChanged(cameraPositionState.position.target)
        }
    }
    // Keying on isLocated as well lets a new fix rerun this block even when currentLatLng is
    // unchanged. The target comparison skips the move when the camera already sits on that point.
    LaunchedEffect(currentState.isLocated, currentState.currentLatLng) {
        val latLng = currentState.currentLatLng
        if (latLng != null && cameraPositionState.position.target != latLng) {
            // Moves the self marker and the camera together, at zoom 17.
            locationState.position = latLng
            cameraPositionState.move(
                CameraUpdateFactory.newLatLngZoom(currentState.currentLatLng, 17F)
            )
        }
    }
    // The dialog is shown on every composition while isForceStart stays true. The first callback
    // only resets the view model; the second also opens GPS settings and hides the permission
    // notice.
    if (currentState.isForceStart) {
        showDialog(
            DialogEffect(
                stringResource(R.string.gd_map_location_gps_dialog_ok),
                stringResource(R.string.gd_map_location_gps_no_open),
                "",
                true,
                "确定",
                "取消",
                true,
                { onDialogConfirm(viewModel, it) },
                { onPermissionDialogConfirm(viewModel, gpsLauncher, permissionsNotificationOps, it) }
            )
        )
    }
    Scaffold(
        topBar = {
            commonTopBar(
                title = "定位地址",
                backFn = { navController.canNavigateBackNow() },
                isBg = true
            ) {}
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .imePadding()
        ) {
            // The search bar reads the live camera target, and its positionChange goes through
            // onCameraPositionChanged so the camera and the view model update together.
            POISearchBar(
                navController,
                city = currentState.city,
                latLon = cameraPositionState.position.target,
                positionChange = { cameraPos -> onCameraPositionChanged(cameraPositionState, viewModel, cameraPos) }
            )
            // The map fills the upper half of the column, and the POI list takes the space below
            // it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.5f)
            ) {
                // The night map type is chosen when the system is in dark theme.
                GDMap(
                    modifier = Modifier.matchParentSize(),
                    cameraPositionState = cameraPositionState,
                    properties = DefaultMapProperties.copy(
                        mapType = if (isSystemInDarkTheme()) MapType.NIGHT else MapType.NORMAL
                    ),
                    uiSettings = MapUiSettings(
                        isZoomGesturesEnabled = true,
                        isScrollGesturesEnabled = true
                    ),
                    onMapLoaded = { showCenter = true }
                ) {
                    // Centre-anchored marker at the user's located position; its clicks are
                    // consumed by consumeMarkerClick.
                    Marker(
                        state = locationState,
                        anchor = Offset(0.5f, 0.5f),
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_location_self),
                        rotation = 0f,
                        onClick = { consumeMarkerClick(it) }
                    )
                }
                if (showCenter) {
                    // The offset is passed as a lambda, so the animated value is read where the
                    // pin is drawn rather than captured once here.
                    drawMarkerInScreenCenter(R.drawable.purple_pin) { getDragOffset(dragDropAnimatable) }
                }
                MyLocationButton(viewModel::startMapLocation)
            }
            // Tapping a row stores the POI through activityStore and the navigator.
            DragDropPoiResultList(currentState.pois) { poi -> onPoiItemSelected(activityStore, navController, poi) }
        }
    }
}

/**
 * Returns the Animatable's current Size, the value the centre pin uses as its drag offset.
 */
fun getDragOffset(state: Animatable<Size, AnimationVector2D>) = state.value

/**
 * The dialog effect argument is ignored; this path only resets the view model.
 */
fun onDialogConfirm(viewModel: PoiSelectViewModel, effect: DialogEffect) {
    viewModel.reset()
}

fun onPermissionDialogConfirm(
    viewModel: PoiSelectViewModel,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    notify: PermissionNotifyEffect,
    effect: DialogEffect
) {
    // Opens GPS settings through the launcher first, so its result comes back to checkGpsStatus.
    // The reset and the hidden notice follow.
    viewModel.openGpsSettings(launcher)
    viewModel.reset()
    hidePermissionNotify(notify)
}

/**
 * Always returns true, reporting every click on the self marker as handled.
 */
fun consumeMarkerClick(marker: com.amap.api.maps.model.Marker) = true

/**
 * Sets the camera directly and reports the new target at once, instead of waiting for the isMoving
 * effect to see the move stop.
 */
fun onCameraPositionChanged(cameraPositionState: CameraPositionState, viewModel: PoiSelectViewModel, position: CameraPosition) {
    cameraPositionState.position = position
    viewModel.onCenterChanged(position.target)
}
