package com.zalnelix.repository.store

import android.content.Context
import java.io.File

/** The app's own folders, set up once at start. */
object StoragePaths {
    private var base: File? = null

    fun init(context: Context) {
        base = context.applicationContext.filesDir
    }

    /** Folder of voice recordings, made when missing. */
    fun recordDir(): String {
        val dir = File(base ?: File(System.getProperty("java.io.tmpdir") ?: "."), "record")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
