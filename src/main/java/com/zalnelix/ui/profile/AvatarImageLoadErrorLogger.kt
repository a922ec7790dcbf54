/*
 * Coil request listener for the follow-list avatar that ignores start, success and cancel events
 * and logs only failures, tagged Base, with the error message.
 */
package com.zalnelix.ui.profile

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import logging.LogTag
import logging.Logger

/**
 * 关注列表的图片加载logger
 */
class AvatarImageLoadErrorLogger(private val url: String) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}
    
    override fun onSuccess(request: ImageRequest, result: SuccessResult) {}
    
    override fun onCancel(request: ImageRequest) {}
    
    override fun onError(request: ImageRequest, result: ErrorResult) {
        // The logged URL is the raw one given to the constructor, not the encoded data that was
        // requested.
        Logger.log(LogTag.Base, "图片加载失败: ${result.throwable.message}，url：$url")
    }
}
