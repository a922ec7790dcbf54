/*
 * Launches a result request, logging and skipping a null input and catching any Throwable from
 * launch.
 */
package com.zalnelix.utils

import android.util.Log
import androidx.activity.result.ActivityResultLauncher

fun <T> ActivityResultLauncher<T>.safeLaunch(input:T?){
    if (input == null){
        Log.e("AppUtils","safeLaunch(T): input = null")
        return
    }
    try {
        launch(input)
    }catch (e:Throwable){
        Log.e("AppUtils","safeLaunch(T),Exception:${e.message}")
    }
}
