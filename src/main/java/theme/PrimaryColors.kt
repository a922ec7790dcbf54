package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app's main colour, taken from the current theme.
val primary: Color
    @Composable get() = MaterialTheme.colorScheme.primary

val primaryColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary
