/*
 * Pulls a token out of the first clipboard item and passes it to the callback, then clears the
 * clipboard. Nothing is reported when the clip is missing, blank or holds no token.
 */
package com.zalnelix.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Log

object ClipboardTokenReader {
    fun extractToken(clipboardText:String): String? {
        // Captures the characters after the first "token=" and stops at any character that is not
        // a letter, digit, dot, underscore or hyphen; "a token=ab.1-x&y" gives "ab.1-x".
        val regex = Regex("token=([A-Za-z0-9._-]+)")
        return regex.find(clipboardText)?.groupValues?.get(1)
    }
    fun readClipboardToken(context: Context,complete: (String) -> Unit) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            if (clip == null || clip.itemCount == 0) {
                return
            }
            val text = clip.getItemAt(0).coerceToText(context).toString()
            if (text.isBlank()) return
            val token = extractToken(text)
            if (token.isNullOrEmpty()) return
            complete(token)
            // 读取成功后清空剪贴板
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        } catch (e: SecurityException) {
            Log.w("Clipboard", "读取剪贴板失败：应用未获得焦点", e)
        }
    }
}
