/*
 * When its effect is disposed, clears AlbumBlogViewModel's blog list through clearBlogList.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.AlbumBlogViewModel

class ViewModelDisposeEffect(
    private val vm: AlbumBlogViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        vm.clearBlogList()
    }
}
