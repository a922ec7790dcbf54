package theme

import androidx.compose.ui.graphics.Color

/** Text and borders drawn over dark pictures (the cover on the profile editor). */
val lightColor = Color.White
