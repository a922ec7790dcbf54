package failicons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.ui.graphics.vector.ImageVector
import toasticons.ToastIcons

/** A failed toast's cross. */
val ToastIcons.Fail.failIcon: ImageVector get() = Icons.Rounded.Cancel
