/*
 * Returns true only when the view model's current blog shares this item's id and the ready-to-play
 * state is true.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogViewModel4

class IsPlayingCheck(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val isReadyToPlay: State<Boolean>,
) : () -> Boolean {
    override fun invoke() =
        vm.currentBlog?.id == item.id && isReadyToPlay.value
}
