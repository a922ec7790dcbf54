/*
 * Reports whether this item belongs to the same user as the view model's current blog and the
 * shared ready-to-play state holds true; both are read at call time.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.State
import com.zalnelix.viewModel.BlogViewModel4
import app.dto.resp.Blog

class IsReadyToPlayPredicate(
    private val vm: BlogViewModel4,
    private val item: Blog,
    private val isReadyToPlay: State<Boolean>
) : () -> Boolean {
    override fun invoke(): Boolean {
        val userId = vm.currentBlog?.userId
        val targetUserId = item.userId
        return userId == targetUserId && isReadyToPlay.value
    }
}
