package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable

/**
 * The click indication of the app theme: the Material ripple.
 */
@Composable
fun ThemeLocalValue(): Indication = ripple()
