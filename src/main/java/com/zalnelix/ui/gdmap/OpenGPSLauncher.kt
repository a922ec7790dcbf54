/*
 * Remembers an activity-for-result launcher that ignores the returned result code and data and
 * just runs block when the launched activity returns.
 */
package com.zalnelix.ui.gdmap

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

@Composable
fun handlerGPSLauncher(block: () -> Unit) = rememberLauncherForActivityResult(
    contract = ActivityResultContracts.StartActivityForResult(),
    onResult = {block()}
)
