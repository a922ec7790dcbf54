package device

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/** The kind of device and its orientation, from the current configuration. */
data class DeviceInfo(val isTablet: Boolean, val isLandscape: Boolean)

/** Tablets are devices whose smallest width is 600 dp or more. */
object LocalDeviceInfo {
    val current: DeviceInfo
        @Composable get() {
            val configuration = LocalConfiguration.current
            return DeviceInfo(configuration.smallestScreenWidthDp >= 600, configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        }
}
