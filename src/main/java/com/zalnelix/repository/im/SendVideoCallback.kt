/*
 * Handles a video send by logging progress and, on success, deleting the copied video and cover
 * files before passing the sent message to the caller. Failure only logs, so the files stay and
 * the caller is not told.
 */
package com.zalnelix.repository.im

import android.net.Uri
import logging.LogTag
import logging.Logger
import com.zalnelix.utils.MediaFileHelper
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendVideoCallback(
    private val copyUri: Uri,
    private val cover: Uri,
    private val onSuccessCallback: (V2TIMMessage) -> Unit,
) : V2TIMSendCallback<Any?> {
    fun onVideoSent(message: V2TIMMessage?) {
        Logger.info(LogTag.TXChat, "Video msg send Success ")
        // Both files are deleted even when the result is null, in which case onSuccessCallback is
        // skipped.
        MediaFileHelper.deleteFile(copyUri)
        MediaFileHelper.deleteFile(cover)
        message?.let { msg ->
            onSuccessCallback.invoke(msg)
        }
    }

    override fun onError(code: Int, desc: String) {
        Logger.debug(LogTag.TXChat, "Video msg send fail ，code:${code},msg:$desc")
    }

    override fun onProgress(progress: Int) {
        Logger.info(LogTag.TXChat, "Video msg send onProgress: $progress ")
    }

    override fun onSuccess(result: Any?) {
        onVideoSent(result as V2TIMMessage?)
    }
}
