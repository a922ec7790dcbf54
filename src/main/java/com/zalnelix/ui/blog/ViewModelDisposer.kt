/*
 * Effect result that clears BlogViewModel3 state when its composable effect is disposed.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.BlogViewModel3

class ViewModelDisposer(private val vm: BlogViewModel3) : DisposableEffectResult {
    override fun dispose() {
        vm.clearState()
    }
}
