/*
 * Returned from a disposable effect, so leaving composition clears and drops every ViewModel held
 * in the given store.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

/**
 * Clears the [ViewModelStore] when disposed.
 */
class ViewModelStoreDisposable(
    private val viewModelStore: ViewModelStore,
) : DisposableEffectResult {
    override fun dispose() {
        viewModelStore.clear()
    }
}
