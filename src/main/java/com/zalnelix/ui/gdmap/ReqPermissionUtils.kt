/*
 * Wraps Accompanist's multiple-permission state so that one request result is reduced to one of
 * two callbacks: onDenied if any permission was refused, onGranted otherwise. Nothing is asked for
 * until the caller launches the request on the returned state.
 */
package com.zalnelix.ui.gdmap

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState

@OptIn(markerClass = [ExperimentalPermissionsApi::class])
@Composable
fun requestMultiplePermission(
    permissions: List<String>,
    onDenied: () -> Unit = {},
    onGranted: () -> Unit = {},
): MultiplePermissionsState {
    val onPermissionsResult = remember(onDenied, onGranted) {
        { mapInfo: Map<String, Boolean> ->
            val deniedPermissions =
                mapInfo.filterNot { (_, isGranted) -> isGranted }
            // An empty result map has no denied entries, so it reaches onGranted.
            if (deniedPermissions.isNotEmpty()) {
                onDenied() // 有权限被拒绝
            } else {
                onGranted() // 所有权限均已授予
            }
        }
    }

    return rememberMultiplePermissionsState(
        permissions = permissions,
        onPermissionsResult = onPermissionsResult
    )
}
