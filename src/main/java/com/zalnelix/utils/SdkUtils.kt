/*
 * Holds the Application passed to the first init call. Later init calls are ignored, and
 * getApplication throws NullPointerException until init has run.
 */
package com.zalnelix.utils

import android.app.Application

class SdkUtils private constructor(private val application: Application) {
    companion object {
        private var instance: SdkUtils? = null

        fun init(application: Application) {
            if (instance == null) {
                instance = SdkUtils(application)
            }
        }

        fun getApplication(): Application {
            instance?.let { return it.application } ?: throw NullPointerException("SDKUtils instance == null")
        }
    }
}
