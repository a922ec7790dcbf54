package com.zalnelix.ui.profile

import com.zalnelix.BitApplication
import com.zalnelix.router.OtherPageParam
import com.zalnelix.viewModel.BlogViewModel4

/**
 * Callable wrapper that runs blogVm.loadBlogs for param.getOtherId() from a coroutine.
 */
class BlogLoadCoroutine(
    private val blogVm: BlogViewModel4,
    private val param: OtherPageParam,
    private val bitApp: BitApplication
) {
    suspend operator fun invoke() {
        blogVm.loadBlogs(param.getOtherId(), 2, bitApp)
    }
}
