package com.zalnelix.ui.profile

import com.zalnelix.BitApplication
import com.zalnelix.router.OtherPageParam
import com.zalnelix.viewModel.BlogViewModel4

/**
 * Callable wrapper that records the other user's page (kind 2) in the watch history from a coroutine.
 */
class BlogLoadCoroutine(
    private val blogVm: BlogViewModel4,
    private val param: OtherPageParam,
    private val bitApp: BitApplication
) {
    suspend operator fun invoke() {
        blogVm.insertBlogRecordIfAbsent(param.otherId, 2, bitApp)
    }
}
