/*
 * Draws the ID card step's heading and a reusable labelled input row. CommonContact lays out an
 * optional red star, a small spacer, the title and a full-width text field with right-aligned
 * text, handing each edit to onTextFieldChanged.
 */
package app.uploadidcard

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.zalnelix.DimenRes
import permission.whiteContentTextField

/** The ID card step's heading. */
@Composable
fun UploadIdCardHeader() {
    Text(
        "法人身份信息",
        modifier = Modifier.padding(vertical = dimensionResource(DimenRes.spacing_16)),
        style = MaterialTheme.typography.bodyMedium
    )
}

/** One typed row: [title] (starred when [isRequired]) and its field, [placeth] while empty. */
@Composable
fun CommonContact(
    title: String,
    placeth: String,
    content: String,
    isRequired: Boolean = true,
    onTextFieldChanged: (String) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // When isRequired is false the star is left out but the spacer stays, so titles in
        // required and optional rows start at different offsets.
        if (isRequired) Text("*", color = Color.Red)
        Spacer(modifier = Modifier.size(dimensionResource(DimenRes.text_min_spacer)))
        Text(title, style = MaterialTheme.typography.bodyLarge)
        whiteContentTextField(content, onTextFieldChanged, Modifier.fillMaxWidth(), placeth, textAlign = TextAlign.End)
    }
}
