package com.zalnelix.viewModel

import com.zalnelix.repository.common.ApiError

/**
 * Runs [block] with a call's payload, unless the call failed (the payload is an [ApiError]): a
 * failure is dropped without a word.
 */
@Suppress("UNCHECKED_CAST")
inline fun <T> Any?.andThenNoFail(block: (T) -> Unit) {
    if (this !is ApiError) block(this as T)
}
