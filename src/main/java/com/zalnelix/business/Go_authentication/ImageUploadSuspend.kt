/*
 * Fetches an upload token for the content kind, then uploads the image under a key built from the
 * user id and the image's width and height. Progress and the final result are reported through the
 * callbacks.
 */
package com.zalnelix.business.Go_authentication

import android.net.Uri
import app.dto.request.UploadTokenDto
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import com.zalnelix.utils.UploadResult
import upload.UploadTokenParser
import upload.UploadTokenWriter

/**
 * Uploads one application image under "busApply/" with an upload token of kind [ops]; [onProgress] gets the fraction
 * sent and [onResult] the key and whether it went up.
 */
suspend fun imageUploadSuspend(
    isWatermark: Boolean,
    viewModel: BusinessAuthViewModel,
    imageUri: Uri,
    ops: ContentType,
    onProgress: (Double) -> Unit,
    onResult: (UploadResult) -> Unit,
) {
    val token = MediaHttp.request(
        UploadTokenWriter(JsonUtils), UploadTokenParser(JsonUtils), "POST", MediaHttp.baseUrl + "/censor/credential/upload",
        UploadTokenDto(ContentType.toCode(ops)), emptyMap(), true
    ).await().value
    // A token error ends the call with a failed UploadResult that carries its message, so the
    // image is never read or sent.
    if (token is ApiError) {
        onResult(UploadResult(key = "", result = false, msg = token.message))
        return
    }
    val size = ImageUploadUtils.getImageSize(imageUri)
    // The generated key gets the busApply/ prefix, so every application image shares that path.
    val key = "busApply/" + MediaUploader.generateKey(MediaType.Image, UserStore.userId, 0, size.width, size.height)
    onResult(MediaUploader.upload(imageUri, token as String, MediaType.Image, key) { _, percent -> onProgress(percent) }.await())
}
