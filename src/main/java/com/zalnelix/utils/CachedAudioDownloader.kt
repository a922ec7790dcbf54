/*
 * Downloads an audio URL into the app cache directory once and then serves the cached file.
 * downloadAudio runs on the IO dispatcher, names the file after the hash of the URL, and returns
 * early when a non-empty file exists. Otherwise it takes a per-URL Mutex from the shared
 * downloadLocks map and checks the cache again. It then streams the response into a .part file and
 * renames it to the final name only after the whole body has been read.
 */
package com.zalnelix.utils

import android.content.Context
import android.util.Log
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object CachedAudioDownloader {
    private const val TAG = "CachedAudioDownloader"
    /**
     * Maps each URL to its Mutex; every access is wrapped in synchronized because the map itself
     * is not thread-safe and callers run on several IO threads.
     */
    private val downloadLocks = mutableMapOf<String, Mutex>()

    suspend fun downloadAudio(context: Context, url: String, onProgress: ((Float) -> Unit)? = null): File {
        return withContext(Dispatchers.IO) {
            require(url.isNotBlank()) { "URL must not be empty" }

            val cacheDir = File(context.cacheDir, "audio_cache").apply { mkdirs() }
            val fileName = hash(url) + ".mp3"
            val file = File(cacheDir, fileName)
            val partFile = File(cacheDir, "$fileName.part")

            // Fast path without the lock: the final name only appears through the rename at the
            // end, so a non-empty file is a finished download.
            if (file.exists() && file.length() > 0) {
                Log.d(TAG, "✅ Using cached audio: ${file.absolutePath}")
                return@withContext file
            }

            val lock = synchronized(downloadLocks) {
                downloadLocks.getOrPut(url) { Mutex() }
            }

            lock.withLock {
                // Checked again because a caller that waited on the lock may find the file already
                // written by the previous holder.
                if (file.exists() && file.length() > 0) {
                    Log.d(TAG, "✅ Using cached audio after lock: ${file.absolutePath}")
                    return@withContext file
                }

                Log.i(TAG, "⬇️ Start downloading: $url")
                val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    instanceFollowRedirects = true
                    connectTimeout = 15_000
                    readTimeout = 60_000
                    requestMethod = "GET"
                }
                try {
                    connection.connect()
                    if (connection.responseCode !in 200..299) {
                        throw IOException("HTTP ${connection.responseCode}")
                    }

                    // Null when the server reports no length, and then onProgress is never called.
                    val total = connection.contentLengthLong.takeIf { it > 0 }

                    val input = BufferedInputStream(connection.inputStream)
                    FileOutputStream(partFile).use { output ->
                        input.use {
                            val buffer = ByteArray(64 * 1024)
                            var readBytes: Long = 0
                            while (true) {
                                // Checked before each read, so cancellation removes the partial
                                // file instead of leaving a half-written .part behind.
                                if (!isActive) {
                                    Log.w(TAG, "⏹️ Download cancelled, deleting partial file")
                                    partFile.delete()
                                    throw CancellationException("Download cancelled")
                                }

                                val read = input.read(buffer)
                                if (read == -1) break

                                output.write(buffer, 0, read)
                                readBytes += read

                                total?.let { t ->
                                    val progress = readBytes.toFloat() / t
                                    onProgress?.invoke(progress)
                                }
                            }
                        }
                    }

                    if (!partFile.renameTo(file)) {
                        throw IOException("Could not move downloaded file into cache")
                    }
                    Log.i(TAG, "✅ Download complete: ${file.absolutePath}")
                } catch (e: Exception) {
                    // Any failure, including a non-2xx status and the cancellation thrown above,
                    // removes the .part file before rethrowing.
                    partFile.delete()
                    throw e
                } finally {
                    connection.disconnect()
                    // The entry is dropped only once the file is complete, so after a failed
                    // attempt later calls for this URL share the Mutex with any waiter.
                    synchronized(downloadLocks) {
                        if (file.exists() && file.length() > 0) downloadLocks.remove(url)
                    }
                }
            }

            return@withContext file
        }
    }
}
