package com.zalnelix.business.Go_authentication

import android.net.Uri
import com.zalnelix.MainScopeHolder
import com.zalnelix.utils.ImageCompressor
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import com.zalnelix.utils.UploadOptions
import com.zalnelix.utils.UploadResult
import com.qiniu.android.storage.UpProgressHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LogTag
import logging.Logger
import kotlin.coroutines.resume

class BusinessAuthViewModel {

    /**
     * Uploads one image under "busApply/", compressing it first when [shouldCompress] is set.
     * Progress is reported clamped to 0..1.
     */
    fun uploadImage(
        uri: Uri,
        OPS: UploadOptions,
        shouldCompress: Boolean,
        onProgress: (Double) -> Unit,
        onSuccess: (UploadResult) -> Unit,
    ) {
        // Runs on the shared main scope, so the upload is not tied to the caller's lifetime.
        // Compression finishes before the upload begins.
        MainScopeHolder.scope().launch {
            val target = if (shouldCompress) compressImage(uri) else uri
            MediaUploader.upload(
                "busApply/",
                target,
                OPS,
                MediaType.Image,
                progressHandler = UpProgressHandler { _, percent -> onProgress(percent.coerceIn(0.0, 1.0)) },
                onSuccess = { result ->
                    Logger.e(LogTag.Profile, "update image file success--${result.key}")
                    // The result is handed back in a new coroutine on the scope's callback dispatcher.
                    MainScopeHolder.scope().launch(Dispatchers.b()) {
                        onSuccess(result)
                    }
                },
            )
        }
    }

    /**
     * Uploads one image of a batch and suspends until it is done, reporting its progress
     * as item [index] of [total] under [label].
     */
    suspend fun awaitImageUpload(
        uri: Uri,
        OPS: UploadOptions,
        shouldCompress: Boolean,
        label: String,
        index: Int,
        total: Int,
        onProgress: (ApplyUploadProgress) -> Unit,
    ): UploadResult = suspendCancellableCoroutine { continuation ->
        uploadImage(
            uri,
            OPS,
            shouldCompress,
            onProgress = { progress -> onProgress(ApplyUploadProgress(label, index, total, progress)) },
            onSuccess = { key ->
                if (continuation.b()) {
                    // The final 1.0 is sent here because upload progress may stop short of it. It
                    // goes out before resuming, so it comes before the caller's next step.
                    onProgress(ApplyUploadProgress(label, index, total, 1.0))
                    // A continuation may be resumed only once, and the surrounding check guards
                    // this call.
                    continuation.resume(key)
                }
            },
        )
    }

    private suspend fun compressImage(uri: Uri): Uri = ImageCompressor.compress(uri)
}
