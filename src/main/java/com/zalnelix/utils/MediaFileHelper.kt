/*
 * Helpers for media files reached through URIs: measuring size, resolving a path, saving bitmaps
 * or streams, locating and deleting app files, and copying content into app storage. Most methods
 * catch failures and return a sentinel (-1, Uri.EMPTY, false) rather than throw; saveToGallery is
 * the exception and throws IOException. Methods without a Context parameter use AppHelper.ctx and
 * give up early when it is null. Files written to cacheDir are handed out through FileProvider
 * with the authority "<packageName>.provider", which the app manifest must declare.
 */
package com.zalnelix.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import logging.Logger
import logging.LogTag
import com.zalnelix.AppHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 待调整，媒体目录规划
object MediaFileHelper {
    const val IMAGE_CHAT_BG = "img/chat_bg"
    const val IMAGE_CACHE_FLAG = "image-cache"
    const val VIDEO_CACHE_FLAG = "video-cache"

    /**
     * Asks the provider for the size column of the first row; returns -1 when the cursor is null,
     * empty or lacks the column.
     */
    fun getContentSize(context: Context, uri: Uri): Long {
        val cursor = context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.SIZE), null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val sizeIndex = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                if (sizeIndex != -1) return it.getLong(sizeIndex)
            }
        }
        return -1L
    }

    fun getRealPath(uri: Uri): String? {
        // Returns an empty string when no context is set, but null when the resolver is
        // unavailable.
        val context = AppHelper.ctx?: return ""
        val resolver = AppHelper.ctx?.contentResolver ?: return null
        val scheme = uri.scheme
        Logger.debug(LogTag.Base, "uri：${uri},scheme ${scheme}")

        // file协议直接拿path
        if (uri.scheme.equals("file", ignoreCase = true)) {
            return uri.path
        }
        // content协议需要通过DocumentFile获取
        if (uri.scheme.equals("content", ignoreCase = true)) {
            // For content URIs the result is the path part taken from the DocumentFile's URI; a
            // readable descriptor is opened only when that path is null.
            val documentFile = DocumentFile.fromSingleUri(context, uri)
            val file = documentFile?.uri?.path
            Logger.debug(LogTag.Base, "path：${file}    ${documentFile?.uri.toString()}")
            if (file != null) return file
            return resolver.openFileDescriptor(uri,"r")?.use {
                Logger.debug(LogTag.Base, "path2：${uri.path}")
                uri.path
            }
        }
        return uri.path
    }

    /**
     * Reads the whole stream to count its bytes, so the cost grows with the file; any open or read
     * error yields -1.
     */
    fun getStreamSize(context: Context, uri: Uri): Long {
        return try {
            context.contentResolver.openInputStream(uri)?.use { countBytes(it) } ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }

    private fun countBytes(input: InputStream): Long {
        // An 8 KB buffer is reused, and only the byte count is kept.
        val buffer = ByteArray(8192)
        var total = 0L
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            total += read
        }
        return total
    }

    fun getFileSize(context: Context, uri: Uri): Long {
        val size = getContentSize(context, uri)
        // Any size of 0 or less falls back to counting: a provider reporting 0 or missing the
        // column still gets a real byte count.
        return if (size <= 0) getStreamSize(context, uri) else size
    }

    fun createImageDirectory(context: Context) {
        val imageDir = File(context.filesDir, "img")
        // mkdir creates only the "img" level, which works because filesDir itself already exists.
        if (!imageDir.exists()) imageDir.mkdir()
    }

    fun saveBitmapAsJpeg(context: Context, bm: Bitmap): Uri {
        val cacheDir = context.cacheDir
        // The name comes from AppInfo.now(), so two calls with the same value map to the same
        // file.
        val fileName = "${AppInfo.now()}.jpg"
        val filePath = "${cacheDir}/${fileName}"
        val uuidPath = Paths.get(filePath)
        // When that file already exists, its URI is returned without encoding the new bitmap.
        return if (Files.exists(uuidPath)) {
            Logger.info(LogTag.Publish, "save exists")
            FileProvider.getUriForFile(
                context, "${context.packageName}.provider", File(filePath)
            )
        } else {
            val file = File(filePath)
            file.createNewFile()
            try {
                FileOutputStream(file).use { out ->
                    // 第二个参数 Quality：0-100（100为最佳）
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    out.flush()
                }
                Logger.info(LogTag.Publish, "save file success")
                FileProvider.getUriForFile(
                    context, "${context.packageName}.provider", File(filePath)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // On a write or compress failure the caller receives Uri.EMPTY instead of an
                // exception.
                Uri.EMPTY
            }
        }
    }

    @Throws(IOException::class)
    fun saveToGallery(context: Context, fileName: String, mimeType: String="image/jpeg", inputStream: InputStream) {
        // RELATIVE_PATH places the entry under the shared Pictures folder.
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // A null insert result is turned into an IOException, so callers must handle it.
        val uri = context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues
        )
            ?: throw IOException("Failed to create MediaStore entry")
        // 写入数据
        context.contentResolver.openOutputStream(uri).use { outputStream ->
            inputStream.copyTo(outputStream!!)
        }
    }

    fun findFileUri(context: Context, name: String, path: String): Uri {
        try {
            val folder = File(context.filesDir, path)
            // A missing folder, or a path naming a plain file, gives Uri.EMPTY.
            if (!(folder.exists() && folder.isDirectory)) return Uri.EMPTY
            // Matches by name without extension, taking the first hit: name "bg" finds "bg.jpg" or
            // "bg.png", whichever listFiles yields first.
            return (folder.listFiles()?.toList() ?: emptyList()).find { it.nameWithoutExtension == name }
                ?.let { Uri.fromFile(it) } ?: Uri.EMPTY
        } catch (e: Exception) {
            e.printStackTrace()
            return Uri.EMPTY
        }
    }

    fun deleteFile(fileUri: Uri): Boolean {
        // Builds a File from the URI path, so only file-scheme URIs map to real files here.
        val fileUriPath = fileUri.path ?: return false
        val file = File(fileUriPath)
        return if (file.exists()) {
            file.delete()
        } else false
    }

    fun createTempImageUri(context: Context): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = context.cacheDir
        // createTempFile inserts a unique part after the prefix, so two calls in the same second
        // still get distinct files.
        val imageFile = File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", imageFile)
    }

    /**
     * 把Uri对象拷贝至app目录中
     * @return 新文件的uri
     */
    fun copyToAppDirectory(uri: Uri, name: String = "", path: String = ""): Uri {
        return try {
            val context = AppHelper.ctx
            val contentResolver = context?.contentResolver
            val inputStream = contentResolver?.openInputStream(uri)
            // A null stream or missing context stops here with Uri.EMPTY; the stream is only
            // closed by the use block below.
            if (inputStream == null || context == null) return Uri.EMPTY
            inputStream.use { input ->
                // 重命名扩展名
                val mimeType = context.contentResolver.getType(uri)
                // Extension order: MIME type lookup, then the text after the last dot of the last
                // segment, then "tmp"; a segment "clip.mp4" gives "mp4", while "12345" gives ""
                // which ifBlank turns into "tmp".
                val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                    ?: uri.lastPathSegment?.substringAfterLast('.', "")?.ifBlank { null } ?: "tmp"
                val fileName = if (name.isNotEmpty()) "$name.$ext"
                    else "${System.currentTimeMillis()}.$ext"
                // A non-empty path is a subfolder of filesDir, created if absent; otherwise the
                // copy goes to cacheDir.
                val outputFile = if (path.isNotEmpty()) {
                    val outDir = File("${context.filesDir.path}/${path}")
                    if (!outDir.exists()) outDir.mkdirs()
                    File(outDir, fileName)
                } else File(context.cacheDir, fileName)
                // 复制
                FileOutputStream(outputFile).use { output ->
                    input.copyTo(output, bufferSize = 65536)
                }
                // Returns a file-scheme URI, not a FileProvider one.
                outputFile.toUri()
            }
        } catch (e: Exception) {
            Logger.error(LogTag.Base,"复制媒体到应用目录失败，uri:$uri, msg:${e.message}", e)
            Uri.EMPTY
        }
    }
}
