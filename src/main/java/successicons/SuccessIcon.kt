package successicons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.ui.graphics.vector.ImageVector
import toasticons.ToastIcons

/** A success toast's tick. */
val ToastIcons.Success.successIcon: ImageVector get() = Icons.Rounded.CheckCircle
