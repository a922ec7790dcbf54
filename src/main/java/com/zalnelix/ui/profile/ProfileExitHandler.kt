/*
 * Runs when the profile screen's effect leaves composition. It saves the list's first visible
 * index and scroll offset under the current tab, clears the max visible blog, and pauses the
 * video.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.state.ProfileState
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.ProfileViewModel

class ProfileExitHandler(
    private val profileVm: ProfileViewModel,
    private val listState: LazyListState,
    private val videoManager: VideoManager,
    private val profileStateDelegate: State<ProfileState>,
): DisposableEffectResult {
    override fun dispose() {
        // Both saves take the tab from getCurrentItem(profileStateDelegate) at dispose time, so
        // the index and the offset are filed under the same tab.
        profileVm.setTabIndex(getCurrentItem(profileStateDelegate).currentTab, listState.firstVisibleItemIndex)
        profileVm.setTabOffset(getCurrentItem(profileStateDelegate).currentTab, listState.firstVisibleItemScrollOffset)
        profileVm.setMaxVisibleBlog(null)
        videoManager.pauseVideo("NewProFilePage0")
    }
}
