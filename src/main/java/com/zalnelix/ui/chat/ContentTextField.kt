/*
 * Renders a chat input field whose edits are cut to maxLength before they reach the caller, with a
 * grey character counter aligned to the end of the row beneath it. The caller owns the text: it
 * passes content in and gets the trimmed value back through onValueChange, so the counter reflects
 * whatever content is passed in. By default enabled is false, so the field is read-only unless the
 * caller turns it on.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.zalnelix.R

// Borderless text field that cuts input to maxLength and shows a "length/maxLength" counter below it.
@Composable
fun ContentTextField(
    content: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onToggle: (Boolean) -> Unit = {},
    maxLength: Int = 8
) {
    // Making both the containers and the borders transparent in every state hides the outline, so
    // only the text and placeholder are drawn.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        disabledContainerColor = Color.Transparent,
        errorContainerColor = Color.Transparent,
        focusedBorderColor = Color.Transparent,
        unfocusedBorderColor = Color.Transparent,
        disabledBorderColor = Color.Transparent,
        errorBorderColor = Color.Transparent
    )
    // The placeholder is greyed out while the content is empty
    val placeholderColor = if (content.isEmpty()) {
        colorResource(R.color.gray_ccc)
    } else {
        MaterialTheme.colorScheme.onSurface
    }
    Box(modifier = modifier) {
        Column {
            // The wrapper is rebuilt only when onValueChange or maxLength changes. String.take
            // keeps the first maxLength characters, so pasting 12 characters with maxLength 8
            // keeps 8. A negative maxLength makes take throw.
            val limitedOnValueChange = remember(onValueChange, maxLength) {
                { value: String -> onValueChange(value.take(maxLength)) }
            }
            // The minimum height scales with maxLength. For example, 8 gives 1 line, 15 gives
            // 15/20 = 0, which is raised to 1, and 100 gives 5 lines.
            OutlinedTextField(
                value = content,
                onValueChange = limitedOnValueChange,
                modifier = Modifier,
                readOnly = !enabled,
                textStyle = MaterialTheme.typography.bodyMedium,
                placeholder = {
                    Text(
                        text = placeholder,
                        style = MaterialTheme.typography.bodyMedium.copy(color = placeholderColor)
                    )
                },
                visualTransformation = visualTransformation,
                minLines = if (maxLength >= 10) (maxLength / 20).coerceAtLeast(1) else 1,
                colors = colors
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // The counter uses content.length, so it shows the length of the text passed in by
                // the caller, for example 3/8.
                Text(
                    text = "${content.length}/$maxLength",
                    modifier = Modifier.padding(end = 16.dp, bottom = 16.dp),
                    color = colorResource(R.color.gray_ccc),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
