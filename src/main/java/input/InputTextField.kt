/*
 * A caller-controlled single-line field: it shows value, reports each edit through onValueChange,
 * and shows new text only when the caller passes it back. Its text style is the theme's bodyLarge
 * in the current content colour.
 */
package input

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import app.ui.theme.LocalExtendedColors

/**
 * A one-line field without decoration: [placeholder] shows in the hint colour while [value] is empty.
 */
@Composable
fun InputTextField(
    value: String,
    placeholder: String,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    textAlign: TextAlign = TextAlign.Start,
    onValueChange: (String) -> Unit
) {
    // One style serves both the typed text and the placeholder, so the hint keeps the same font,
    // size and alignment and differs only in colour.
    val style = MaterialTheme.typography.bodyLarge.copy(color = LocalContentColor.current, textAlign = textAlign)
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readOnly,
        singleLine = true,
        textStyle = style,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { field ->
            if (value.isEmpty()) Text(placeholder, style = style.copy(color = LocalExtendedColors.current.hintText))
            field()
        }
    )
}
