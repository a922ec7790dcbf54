/*
 * Copies a string to the Android system clipboard as plain text.
 */
package com.zalnelix.ui.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts [text] on the system clipboard. */
fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The "text" argument is only the clip's label; setPrimaryClip replaces whatever was on the
    // clipboard.
    clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
}
