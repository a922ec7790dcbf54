/*
 * Cleans up when the community detail screen leaves composition: it clears the current blog and
 * pauses the video tagged "CommunityDetail".
 */
package com.zalnelix.ui.community

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.community.CommunityAction
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.community.CommunityViewModel

private class DetailDisposeEffect(
    private val blogViewModel: BlogViewModel4,
    private val videoManager: VideoManager,
    private val clearDetailOnDispose: MutableState<Boolean>,
    private val viewModel: CommunityViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        blogViewModel.setCurrentBlog(null)
        videoManager.pauseVideo("CommunityDetail")
        // The flag is read at dispose time, so the last value set decides whether the view model
        // receives LeaveDetailPage; otherwise no intent is sent.
        if (clearDetailOnDispose.value) {
            viewModel.handleIntent(CommunityAction.LeaveDetailPage)
        }
    }
}
