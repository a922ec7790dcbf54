/*
 * Runs when the search result effect is disposed: it logs a debug line, then resets the search
 * view model, calling setUserPage(0) before resetState.
 */
package com.zalnelix.ui.discovery

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.SearchViewModel

class SearchDisposable(private val vm: SearchViewModel) : DisposableEffectResult {
    override fun dispose() {
        Log.d("SearchResultPage", "dispose")
        vm.setUserPage(0)
        vm.resetState()
    }
}
