package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.runtime.Composable

/**
 * The profile editor's picture sheet: [BackgroundPopup] for the cover ([viewMode] 0) or the avatar
 * (1); the picked picture goes to [onPicked].
 */
@Composable
fun UploadImagePopup(visible: Boolean, viewMode: Int, onClose: () -> Unit, onPicked: (Uri) -> Unit) =
    BackgroundPopup(visible, viewMode, onClose) { uri -> uri?.let(onPicked) }
