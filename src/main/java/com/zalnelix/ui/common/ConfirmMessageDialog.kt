/*
 * Asks a question in a Material3 alert dialog. The caller supplies the confirm label, while the
 * cancel label comes from the app's string resources. By default, dismissing by tapping outside or
 * pressing Back runs onCancel as well.
 */
package com.zalnelix.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.res.stringResource
import com.zalnelix.R

/** A question with confirm and cancel; an unspecified containerColor keeps the theme's dialog colour. */
@Composable
fun ConfirmDialog(
    message: String,
    confirmText: String,
    containerColor: Color,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit = onCancel,
) {
    // takeOrElse keeps a specified containerColor as given; Color.Unspecified falls back to
    // AlertDialogDefaults.containerColor.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(R.string.cancel)) } },
        containerColor = containerColor.takeOrElse { AlertDialogDefaults.containerColor },
    )
}
