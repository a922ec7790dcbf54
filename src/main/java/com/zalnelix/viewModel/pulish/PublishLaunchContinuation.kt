/*
 * Adds a suspend extension to PublishViewModel that runs a caller's callback and then the
 * publishing work in order.
 */
package com.zalnelix.viewModel.pulish

import app.dto.request.PublishBlogDto
import com.zalnelix.BitApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 先执行回调，再切到 IO 线程执行发布流程。
 */
internal suspend fun PublishViewModel.publishLaunch(completeFn: () -> Unit, application: BitApplication, dto: PublishBlogDto) {
    completeFn.invoke()
    // The caller stays suspended until publishPost returns, even though the callback has already
    // run.
    withContext(Dispatchers.IO) {
        this@publishLaunch.publishPost(application, dto)
    }
}
