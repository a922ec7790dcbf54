package app.ui.theme

import androidx.compose.material3.Typography

/**
 * The Material type scale with the text colors of the light and dark themes.
 */
object UploadResult {
    fun lightTypography(): Typography = typography(ColorPalette.lightOnBackground())

    fun darkTypography(): Typography = typography(ColorPalette.darkPrimary())

    private fun typography(color: androidx.compose.ui.graphics.Color): Typography = Typography().run {
        copy(
            titleLarge = titleLarge.copy(color = color),
            bodyLarge = bodyLarge.copy(color = color),
            bodyMedium = bodyMedium.copy(color = color),
            labelLarge = labelLarge.copy(color = color)
        )
    }
}
