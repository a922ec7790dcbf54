/*
 * Tracks an image send. Errors and progress are only logged, while success deletes the copied file
 * and passes the sent message on.
 */
package com.zalnelix.repository.im

import android.net.Uri
import logging.LogTag
import logging.Logger
import com.zalnelix.utils.MediaFileHelper
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class ImageSendCallback(private val copyUri: Uri, private val onSuccessCallback: (V2TIMMessage) -> Unit): V2TIMSendCallback<V2TIMMessage> {

    override fun onError(code: Int, msg: String?) {
        Logger.d(LogTag.TXChat, "发送图片消息失败，code:$code , msg:$msg")
    }

    override fun onProgress(progress: Int) {
        Logger.i(LogTag.TXChat, "图片发送进度：$progress")
    }

    override fun onSuccess(message: V2TIMMessage?) {
        Logger.i(LogTag.TXChat, "发送图片消息成功，${message?.msgID}")
        // The copy at copyUri is removed only on success, and it is removed even when message is
        // null.
        MediaFileHelper.deleteFile(copyUri) // 删除生成的文件
        // A null message skips onSuccessCallback.
        message?.let { onSuccessCallback(it) }
    }
}
