/*
 * Cleanup for a disposable effect: on dispose it clears the store, which clears every ViewModel
 * held in it.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelStore清理处理器。
 */
class ViewModelStoreDisposable(
    private val viewModelStore: ViewModelStore
) : DisposableEffectResult
{
    /** 离开组合时清理ViewModelStore中的数据 */
    override fun dispose()
    {
        viewModelStore.clear()
    }
}
