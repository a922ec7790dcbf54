package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The colour of loading indicators: the theme's main colour.
val progressColor: Color
    @Composable get() = MaterialTheme.colorScheme.primary

// The text colour of the comment drawer, which lies over a video.
val PopupTextColor: Color = Color.White
