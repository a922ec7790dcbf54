/*
 * Builds upload keys and sends a media file to the backend off the main thread, in 64 KiB chunks
 * over one HTTP POST. upload reads the whole file, streams it, reports progress after each chunk
 * and then reads the JSON answer. A missing file, a cancel, a rejected answer or a thrown
 * exception each come back as an UploadResult with a message.
 */
package com.zalnelix.utils

import android.net.Uri
import com.zalnelix.AppHelper
import com.zalnelix.repository.http.MediaHttp
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

/** Uploads media bytes to the backend's `/censor/upload` under a key built from the media's owner and size. */
object MediaUploader {
    /**
     * One long-lived IO scope shared by all uploads; callers get a Deferred to await.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /** `<type letter>_u_<uid>&t_<millis>_<index>&x_<width>&y_<height>`, plus `&d_<duration>` when one is given. */
    fun generateKey(mediaType: MediaType, userId: Long, index: Int, width: Int, height: Int, duration: Int = 0): String =
        "${mediaType.name.first().lowercaseChar()}_u_${userId}&t_${System.currentTimeMillis()}_${index}&x_${width}&y_${height}" +
            if (duration > 0) "&d_$duration" else ""

    /** The stored object's key in a media address: its last path segment, without processing parameters. */
    fun signUrl(url: String): String = url.substringBefore('?').substringAfterLast('/')

    /**
     * Passes no duration, so the key has no "&d_" part; buildObjectKey below does the same.
     */
    fun buildKey(mediaType: MediaType, userId: Long, index: Int, width: Int, height: Int): String =
        generateKey(mediaType, userId, index, width, height)

    fun buildObjectKey(mediaType: MediaType, userId: Long, index: Int, width: Int, height: Int): String =
        generateKey(mediaType, userId, index, width, height)

    /**
     * Sends the file behind [localUri] with the upload token; [running] set to true cancels the upload between
     * chunks. [onProgress] gets the key and the fraction sent (0..1).
     */
    fun upload(
        localUri: Uri,
        authToken: String,
        mediaType: MediaType,
        key: String,
        running: AtomicBoolean? = null,
        onProgress: (String, Double) -> Unit
    ): Deferred<UploadResult> = scope.async {
        // Set before disconnecting, so an exception thrown while the stream closes is still
        // reported as "cancelled".
        var cancelled = false
        try {
            // The whole file is read into memory; a missing file ends the upload before any
            // request is made.
            val bytes = open(localUri)?.use { it.readBytes() } ?: return@async UploadResult(key, false, "文件不存在")
            val url = MediaHttp.baseUrl + "/censor/upload?key=" + URLEncoder.encode(key, "UTF-8") +
                "&token=" + URLEncoder.encode(authToken, "UTF-8")
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", mediaType.str)
            // The exact length is declared up front, so the body streams out instead of being
            // buffered.
            conn.setFixedLengthStreamingMode(bytes.size)
            conn.outputStream.use { out ->
                var sent = 0
                while (sent < bytes.size) {
                    // The flag is checked only between chunks, so a chunk already being written
                    // finishes first.
                    if (running?.get() == true) {
                        cancelled = true
                        conn.disconnect()
                        return@async UploadResult(key, false, "cancelled")
                    }
                    // 64 KiB per chunk; a 150 KiB file goes as 64, 64 and 22 KiB, reporting about
                    // 0.43, 0.85 and 1.0.
                    val n = minOf(64 * 1024, bytes.size - sent)
                    out.write(bytes, sent, n)
                    sent += n
                    onProgress(key, sent.toDouble() / bytes.size)
                }
            }
            val answer = JSONObject(conn.inputStream.use { String(it.readBytes()) })
            // An empty body skips the loop, so its one progress report of 1.0 is made here.
            if (bytes.isEmpty()) onProgress(key, 1.0)
            // Success only when the answer's code is 1; otherwise the answer's msg is the reason.
            if (answer.optInt("code") == 1) UploadResult(key, true) else UploadResult(key, false, answer.optString("msg"))
        } catch (e: Exception) {
            if (cancelled) UploadResult(key, false, "cancelled") else UploadResult(key, false, e.message.orEmpty())
        }
    }

    /**
     * No scheme or "file" reads a local path; other schemes go through the content resolver; the
     * result is null when nothing can be opened.
     */
    private fun open(uri: Uri): InputStream? =
        if (uri.scheme == null || uri.scheme == "file") uri.path?.let { File(it) }?.takeIf { it.exists() }?.inputStream()
        else AppHelper.ctx?.contentResolver?.openInputStream(uri)
}
