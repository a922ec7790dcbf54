package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.zalnelix.ColorRes

// Track colour of a switch that is on; the off track reads chat_black_switch_uncheck beside it.
val switchCheckedColor: Color
    @Composable get() = colorResource(ColorRes.chat_black_switch_check)
