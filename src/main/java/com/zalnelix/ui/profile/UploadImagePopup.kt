package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.ui.common.BitImagePick
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.component.Popup
import app.util.clickableWithoutRipple

/**
 * The profile editor's picture sheet: one picture from the gallery for the cover ([viewMode] 0) or
 * the avatar (1), handed to [onPicked]; the cancel row closes it.
 */
@Composable
fun UploadImagePopup(visible: Boolean, viewMode: Int, onClose: () -> Unit, onPicked: (Uri) -> Unit) {
    Popup(visible, onClose = { onClose() }) {
        Row(modifier = Modifier.fillMaxWidth().height(50.dp)) {
            BitImagePick(1, MediaFilter.INSTANCE.imageOnly, onSelected = { uris -> uris.firstOrNull()?.let(onPicked) }) {
                Text(stringResource(R.string.update_bg) + if (viewMode == 0) stringResource(R.string.background_img) else stringResource(R.string.avatar))
            }
        }
        Row(modifier = Modifier.fillMaxWidth().height(50.dp).clickableWithoutRipple { onClose() }) {
            Text(stringResource(R.string.cancel))
        }
    }
}
