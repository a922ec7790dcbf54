/*
 * Fetches the remote size of a preview image, stores it in the caller's shared reference and
 * returns its alternate width and height.
 */
package com.zalnelix.ui.base

import androidx.compose.ui.unit.IntSize
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.ImageUploadUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class LoadImageParams(
    private val imageParams: Ref.ObjectRef<ImageParams>,
    private val item: PicturePreviewParam
) {
    suspend operator fun CoroutineScope.invoke(): IntSize {
        // Stores the fetched parameters in the caller's holder as well
        imageParams.element = ImageUploadUtils.fetchRemoteImageSize(item.imageUrl)
        // Reads back from the holder, so the returned size matches what the caller now sees in it.
        return IntSize(imageParams.element.widthAlt, imageParams.element.heightAlt)
    }
}
