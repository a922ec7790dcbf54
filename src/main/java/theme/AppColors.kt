package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalExtendedColors

// Page, search bar and indicator colours under the names the list pages read, from the current theme.
object AppColors {
    val indicator: Color @Composable get() = LocalExtendedColors.current.primary
    val searchBar: Color @Composable get() = LocalExtendedColors.current.chipBackground
    val pageBackground: Color @Composable get() = LocalExtendedColors.current.background
    val uploadTint: Color @Composable get() = LocalExtendedColors.current.imagePlaceholderBackground
}

// Text colours by rank, from the current theme.
object AppTextColors {
    val primary: Color @Composable get() = LocalExtendedColors.current.text
    val secondary: Color @Composable get() = LocalExtendedColors.current.secondaryText
    val tertiary: Color @Composable get() = LocalExtendedColors.current.tipText
    val hint: Color @Composable get() = LocalExtendedColors.current.hintText
    val highlight: Color @Composable get() = LocalExtendedColors.current.primary
}

object AppDimens {
    val horizontalPadding = 16.dp
}
