/*
 * Keeps read access to a content URI across restarts; a SecurityException from the grant is logged
 * instead of thrown.
 */
package com.zalnelix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.LogTag
import logging.Logger

fun Context.takePersistableReadPermission(uri: Uri) {
    try {
        contentResolver.takePersistableUriPermission(
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
    } catch (e: SecurityException) {
        Logger.error(LogTag.Image,"无法持久化媒体读取权限: $uri", e)
    }
}
