/*
 * On dispose it disables the detail view model, resets it unless paging is to be preserved, and
 * clears the comment input.
 */
package com.zalnelix.ui.reel

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.viewModel.CommentViewModel

internal class PagerDisposeEffect(
    private val vm: BlogDetailViewModel2,
    private val commentVm: CommentViewModel,
    private val preservePagerOnDispose: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        vm.setEnabled(false)
        // 未要求保留分页时重置
        if (!preservePagerOnDispose.value && !vm.consumePreserveFlag()) {
            vm.reset()
        }
        commentVm.setContent("")
    }
}
